/*
 * Always calls onChildChecked with the child it was made for: the body on an answer and null when
 * the call fails, so the screen goes on either way.
 */
package app.main.core.ui.attendance

import au.com.dortelio.entity.ReportEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands a child's recent attendance days to the screen's checks; without them the checks are skipped. */
class PreviousAttendanceCallback(
    val presenter: AttendanceModeViewModel,
    val childId: String,
    val childName: String
) : Callback<List<ReportEntity>> {
    override fun onResponse(call: Call<List<ReportEntity>>, response: Response<List<ReportEntity>>) {
        // An error status also gives a null body here.
        presenter.view?.onChildChecked(response.body(), childId, childName)
    }

    override fun onFailure(call: Call<List<ReportEntity>>, t: Throwable) {
        presenter.view?.onChildChecked(null, childId, childName)
    }
}
