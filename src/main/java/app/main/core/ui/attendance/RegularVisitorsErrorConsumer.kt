/*
 * On error it hides the loading and passes null in place of the list.
 */
package app.main.core.ui.attendance

import io.reactivex.functions.Consumer

/** Without the regular visitors the sign-in form opens empty. */
class RegularVisitorsErrorConsumer(val presenter: AttendanceModeViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.showRegularVisitors(null)
    }
}
