/*
 * Consumer for the report load.
 */
package report

import au.com.dortelio.entity.ReportEntity
import io.reactivex.functions.Consumer

/**
 * Hands the loaded reports to the screen, if it is still attached.
 */
class SuccessHandler(private val presenter: ReportPresenter) : Consumer<List<ReportEntity>> {

    override fun accept(reports: List<ReportEntity>) {
        // With no view attached the reports are dropped silently.
        presenter.view?.showReports(reports)
    }
}
