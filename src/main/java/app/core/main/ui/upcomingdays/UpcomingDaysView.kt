/*
 * Screen contract for the attendance callbacks. showProgress defaults to the base loading
 * indicator, while hideProgress has no default.
 */
package app.core.main.ui.upcomingdays

import app.core.base.BaseView
import au.com.dortelio.entity.ReportEntity

/** A child's attendance days: upcoming, previous or absent. */
interface UpcomingDaysView : BaseView {
    fun showReports(reports: List<ReportEntity>?, isLoadMore: Boolean)
    fun toggleCalendar()
    fun onSignatureSaved(isFinish: Boolean)

    fun showProgress() = showLoading()

    fun hideProgress()

    fun showMessage(resId: Int)
}
