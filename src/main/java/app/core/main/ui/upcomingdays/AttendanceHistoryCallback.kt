/*
 * Retrofit callback for one page of attendance days. Any offset above 0 makes the view append the
 * page rather than replace the list.
 */
package app.core.main.ui.upcomingdays

import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows a page of attendance days; a page from a later [offset] is added to the list. */
class AttendanceHistoryCallback(val viewModel: UpcomingDaysViewModel, val offset: Int) : Callback<List<ReportEntity>> {
    override fun onResponse(call: Call<List<ReportEntity>>, response: Response<List<ReportEntity>>) {
        // An error status also lands here, and its null body is passed on.
        viewModel.view?.showReports(response.body(), offset > 0)
    }

    override fun onFailure(call: Call<List<ReportEntity>>, t: Throwable) {
        // A failure still reports a page, with no items.
        viewModel.view?.showReports(null, offset > 0)
        viewModel.view?.showMessage(R.string.msg_network_error)
    }
}
