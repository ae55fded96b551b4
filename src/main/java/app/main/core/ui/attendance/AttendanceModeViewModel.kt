/*
 * Asks the server for the responsible person with the saved user and centre, and shows that staff
 * member; a missing or unreadable answer shows nothing.
 */
package app.main.core.ui.attendance

import android.content.Context
import app.core.base.BasePresenter
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.util.AppPrefs
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shared.app.core.network.ApiClient

/** The attendance screen's view model: reloads who is the centre's responsible person now. */
class AttendanceModeViewModel : BasePresenter<AttendanceModeView>() {

    fun refresh(context: Context) {
        // Without preferences no request is made.
        val prefs = AppPrefs.preferences ?: return
        // Keys missing from preferences are sent as empty strings.
        ApiClient().api.getResponsiblePerson(
            prefs.getString("pref_user_id", "") ?: "",
            prefs.getString("pref_user_tkn", "") ?: "",
            prefs.getString("pref_centre_id", "") ?: ""
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An empty body, or one that parses to null, returns without touching the screen.
                val staff = Gson().fromJson(response.body()?.string() ?: return, UserEntity::class.java) ?: return
                view?.showStaffInfo(staff)
            }

            // A failed request leaves the screen as it is.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }
}
