/*
 * Sends the session's ids and token with each request and reports to ClockView through a safe call
 * on view, so nothing is delivered while view is null. ToolsFragment uses the companion's week
 * helpers too, so it asks for its roster with the same Monday.
 */
package g.a.a.a.f1

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.RosterEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Loads the signed-in staff member's centre status (staff/centrestatus) and timesheet (staff/timesheet). */
class ClockPresenter : BasePresenter<ClockView>() {

    fun loadCentreStatus() {
        ApiProvider().apiService.getCentreStatus(
            UserSession2.getStaffId(),
            UserSession2.getToken(),
            UserSession2.getCentreId()
        ).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                val status = response.body()
                // A non-2xx reply or an empty body counts as a failure, the same as a network
                // error.
                if (!response.isSuccessful || status == null) {
                    view?.onClockLoadFailed()
                    return
                }
                // Only the exact text signed_in means signed in, and any other result, including
                // null, shows as signed out.
                view?.showCentreStatus(status.result == "signed_in")
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.onClockLoadFailed()
            }
        })
    }

    /** [weekStart] is the Monday of the week, as yyyy-MM-dd. */
    fun loadTimesheet(weekStart: String) {
        ApiProvider().apiService.getStaffTimesheet(
            UserSession2.getCentreId(),
            UserSession2.getUserId(),
            UserSession2.getToken(),
            weekStart
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    view?.onClockLoadFailed()
                    return
                }
                // use closes the body after reading it as text.
                val json = body.use { it.string() }
                // Gson gives null for an empty or null JSON body, and that becomes an empty list.
                val entries = Gson().fromJson<List<RosterEntity>>(
                    json, object : TypeToken<ArrayList<RosterEntity>>() {}.type
                ) ?: arrayListOf()
                // Oldest start first; entries without a start sort as 0 and come first.
                view?.showTimesheet(entries.sortedBy { it.startDate?.date ?: 0L })
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view?.onClockLoadFailed()
            }
        })
    }

    companion object {
        /** The Monday of the current week, at midnight. */
        fun currentWeekStart(): Date {
            val calendar = Calendar.getInstance()
            // The time fields are cleared first, so the result is that Monday at midnight.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // Sunday belongs to the week that started the Monday before.
            val daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so Monday gives 0, Wednesday (4)
            // gives 2 and Sunday (1) gives 6. Adding negative days rolls back across the end of a
            // month or year.
            calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday)
            return calendar.time
        }

        /** The week's start as the server takes it, e.g. 2026-12-14. */
        fun formatWeekStart(weekStart: Date): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(weekStart)
    }
}
