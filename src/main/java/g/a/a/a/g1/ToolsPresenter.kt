/*
 * Both loads send the centre, user and token from UserSession2, let Retrofit turn the body
 * straight into a list, and report to ToolsView. A non-2xx reply, an empty body or a network error
 * goes to onToolsLoadFailed.
 */
package g.a.a.a.g1

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.RosterEntity
import au.com.dortelio.entity.UserEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the signed-in staff member's roster (staff/roster) and where the staff are (staff/location). */
class ToolsPresenter : BasePresenter<ToolsView>() {

    /** [weekStart] is the Monday of the week, as yyyy-MM-dd. */
    fun loadRoster(weekStart: String) {
        ApiProvider().apiService.getStaffRoster(
            UserSession2.getCentreId(),
            UserSession2.getUserId(),
            UserSession2.getToken(),
            weekStart
        ).enqueue(object : Callback<List<RosterEntity>> {
            override fun onResponse(call: Call<List<RosterEntity>>, response: Response<List<RosterEntity>>) {
                val shifts = response.body()
                if (!response.isSuccessful || shifts == null) {
                    view?.onToolsLoadFailed()
                    return
                }
                // Sorted by start, oldest first, and a shift with no start sorts as 0 and comes
                // first. sortedBy returns a new list and leaves the body's list as it was.
                view?.showRoster(shifts.sortedBy { it.startDate?.date ?: 0L })
            }

            override fun onFailure(call: Call<List<RosterEntity>>, t: Throwable) {
                view?.onToolsLoadFailed()
            }
        })
    }

    fun loadStaffLocations() {
        ApiProvider().apiService.getStaffLocations(
            UserSession2.getCentreId(),
            UserSession2.getUserId(),
            UserSession2.getToken()
        ).enqueue(object : Callback<List<UserEntity>> {
            override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
                val staff = response.body()
                // A null body also counts as a failure, so the view never gets a null list.
                if (!response.isSuccessful || staff == null) {
                    view?.onToolsLoadFailed()
                    return
                }
                // Passed on in server order, unsorted.
                view?.showStaffLocations(staff)
            }

            override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) {
                view?.onToolsLoadFailed()
            }
        })
    }
}
