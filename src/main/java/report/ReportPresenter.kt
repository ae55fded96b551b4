/*
 * Presenter for the reports screen; loadRooms fetches the centre's rooms as raw JSON for the room
 * spinner.
 */
package report

import app.core.base.BasePresenter
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.util.AppPrefs
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter of the report-listing screen: loads the centre's rooms for its room filter.
 */
class ReportPresenter : BasePresenter<ReportView>() {

    /**
     * Centre id, user id and token come from AppPrefs, each "" when the preferences or the key are
     * missing.
     */
    fun loadRooms() {
        ApiProvider().apiService.getCentreRooms(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body is read once as a string and parsed by Gson into a RoomEntity array; a
                // non-2xx answer leaves body() null, so null reaches setupRoomSpinner.
                val rooms = response.body()?.let {
                    Gson().fromJson(it.string(), Array<RoomEntity>::class.java).toList()
                }
                view?.setupRoomSpinner(rooms, -1)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Only transport failures land here; the view sees the throwable's message or "".
                view?.showMessage(t.message ?: "")
            }
        })
    }
}
