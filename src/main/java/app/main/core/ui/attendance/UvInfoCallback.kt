/*
 * Turns the UV info answer into a UV alert on the attendance screen, through the presenter's view.
 * Only the list's first entry is shown, and a failed request shows nothing.
 */
package app.main.core.ui.attendance

import au.com.dortelio.entity.InfoEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows today's UV alert of the centre's location. */
class UvInfoCallback(val presenter: AttendanceModeViewModel) : Callback<List<InfoEntity>> {
    override fun onResponse(call: Call<List<InfoEntity>>, response: Response<List<InfoEntity>>) {
        // A null body, which includes any non-2xx answer, or an empty list returns without
        // touching the screen.
        val info = response.body()?.firstOrNull() ?: return
        presenter.view?.showUvAlert(info)
    }

    override fun onFailure(call: Call<List<InfoEntity>>, t: Throwable) {}
}
