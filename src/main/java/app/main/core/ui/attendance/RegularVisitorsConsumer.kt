/*
 * Hides the loading and hands the screen the visitors in a new ArrayList of its own.
 */
package app.main.core.ui.attendance

import au.com.dortelio.entity.UserEntity
import io.reactivex.functions.Consumer

/** Opens the visitor sign-in form with the centre's regular visitors to pick from. */
class RegularVisitorsConsumer(val presenter: AttendanceModeViewModel) : Consumer<List<UserEntity>> {
    override fun accept(visitors: List<UserEntity>) {
        presenter.view?.hideLoading()
        presenter.view?.showRegularVisitors(ArrayList(visitors))
    }
}
