/*
 * Sends a mark-all-read request for the session's user and centre. On success it hides the action
 * and reloads the board so the read states refresh; otherwise it shows an error on the activity.
 */
package app.core.shared.ui.messageboard.list

import android.view.View
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.messageboard.list.MessageListActivity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Marks every message of the board read for the signed-in staff member. */
class OnMarkAllReadClickListener(val activity: MessageListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val user = JsonObject()
        user.addProperty("CentreId", UserSession2.getCentreId())
        user.addProperty("UserId", UserSession2.getUserId())
        user.addProperty("Token", UserSession2.getToken())
        val body = JsonObject()
        // The fields go under a message key, in the same shape as the board's other writes.
        body.add("message", user)
        ApiProvider().apiService.markAllMessagesRead(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                // An error status counts as failure: the action stays and nothing reloads.
                if (response.isSuccessful) {
                    activity.showMarkAllRead(false)
                    activity.loadMessages()
                } else {
                    activity.showMessageRes(R.string.update_fails)
                }
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                // A call that got no answer shows the network error instead of the update one.
                activity.showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
