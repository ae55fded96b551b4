/*
 * Receives the loaded parents, stops the loading indicator and hands them to the screen as a
 * drop-down; with no view attached, nothing happens.
 */
package app.client.core.ui.injuryreport

import au.com.dortelio.entity.UserEntity
import io.reactivex.functions.Consumer

/** The tagged child's parents, offered for the parent notified field. */
class ParentListConsumer(val presenter: InjuryReportPresenter) : Consumer<List<UserEntity>> {

    override fun accept(parents: List<UserEntity>) {
        presenter.view?.hideLoading()
        presenter.view?.showParentDropDown(parents)
    }
}
