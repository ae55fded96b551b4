/*
 * Builds a JSON body from the current session's centre, user, token and user name, tags it with
 * type "attendance", and queues it on the push-notification endpoint. The call returns before the
 * request completes.
 */
package au.com.dortelio.ui.parentsignchildrenin

import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Notifies the centre's staff that the signed-in parent has signed children in or out. */
object AttendanceNotifier {
    fun notifySignInOut() {
        val body = JsonObject().apply {
            addProperty("CentreId", UserSession2.getCentreId())
            addProperty("UserId", UserSession2.getUserId())
            addProperty("Token", UserSession2.getToken())
            addProperty("UserName", UserSession2.getUserName())
            addProperty("Type", "attendance")
        }
        // Both callbacks are empty, so the caller is never told whether the request succeeded, was
        // rejected or failed.
        ApiProvider().apiService.pushNotification(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {}
            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {}
        })
    }
}
