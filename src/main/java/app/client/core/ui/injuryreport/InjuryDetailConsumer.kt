/*
 * Rx success handler: the report goes to showInjury while a view is attached; otherwise it is
 * dropped.
 */
package app.client.core.ui.injuryreport

import io.reactivex.functions.Consumer
import au.com.dortelio.entity.InjuryEntity

/** A saved report, loaded for editing, goes to the form. */
class InjuryDetailConsumer(val presenter: InjuryReportPresenter) : Consumer<InjuryEntity> {

    override fun accept(injury: InjuryEntity) {
        presenter.view?.showInjury(injury)
    }
}
