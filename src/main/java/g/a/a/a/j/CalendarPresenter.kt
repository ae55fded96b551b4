/*
 * Sends the year and month as plain numbers with the session's centre, user and token and parses
 * the raw body with Gson. It passes the year and month back, so the fragment can drop stale
 * answers.
 */
package g.a.a.a.j

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.CalendarEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the centre's events of a month from events/get. */
class CalendarPresenter : BasePresenter<CalendarEventsView>() {

    /** [month] is 1 for January; both are sent unpadded. */
    fun loadEvents(year: Int, month: Int) {
        ApiProvider().apiService.getEvents(
            year.toString(),
            month.toString(),
            UserSession2.getCentreId(),
            UserSession2.getUserId(),
            UserSession2.getToken()
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    view?.onEventsFailed()
                    return
                }
                // use closes the body once it has been read as text. Gson then gives null for an
                // empty body, and that becomes an empty list.
                val json = body.use { it.string() }
                val events = Gson().fromJson<List<CalendarEntity>>(
                    json, object : TypeToken<ArrayList<CalendarEntity>>() {}.type
                ) ?: arrayListOf()
                // The events are passed on unsorted, and the fragment sorts them.
                view?.showEvents(year, month, events)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view?.onEventsFailed()
            }
        })
    }
}
