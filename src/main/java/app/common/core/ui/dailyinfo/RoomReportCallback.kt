/*
 * Hands a room's reports to whichever screen asked, chosen by the view's type, or shows a failure
 * message. Any other view type only has its loading hidden; with no view attached, nothing
 * happens.
 */
package app.common.core.ui.dailyinfo

import app.core.base.BasePresenter
import app.module.core.ui.bottlesdetail.BottleDetailView
import au.com.dortelio.entity.ReportEntity

/**
 * Shows a room's reports on the screen that asked for them (the daily information report or the
 * bottle details), or the failure as a message.
 */
class RoomReportCallback(private val presenter: BasePresenter<*>) {

    fun onReports(reports: List<ReportEntity>) {
        val view = presenter.view ?: return
        view.hideLoading()
        when (view) {
            is DailyInfoDetailView -> view.showReports(reports)
            is BottleDetailView -> view.showDetails(reports)
        }
    }

    fun onFailed(message: String) {
        presenter.view?.hideLoading()
        presenter.view?.showMessage(message)
    }
}
