/*
 * Dialog button listener that deletes one bottle record on the server. Once the server answers
 * with success, it removes the same item from the screen's adapter. The request carries the
 * record's id together with the session's centre and token, all wrapped under a "bottles" key.
 * Loading shows until either answer, and both a non-2xx response and a failed call show the
 * delete-failed message.
 */
package app.module.core.ui.bottlesdetail

import android.content.DialogInterface
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.bottlesdetail.BottleDetailActivity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The confirmed delete of a bottle record: asks the server to delete it, then drops its row. */
class DeleteConfirmListener(private val item: Any, private val activity: BottleDetailActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val record = JsonObject().also {
            // The item must be a ReportEntity; any other type throws a ClassCastException before
            // anything is sent.
            it.addProperty("Id", (item as ReportEntity).id)
            it.addProperty("CentreId", UserSession2.getCentreId())
            it.addProperty("Token", UserSession2.getToken())
        }
        activity.showLoading()
        ApiProvider().apiService.deleteBottles(JsonObject().also { it.add("bottles", record) })
            .enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    activity.hideLoading()
                    if (response.isSuccessful) {
                        // Removal looks the item up in the adapter's list, so a row no longer
                        // there is left alone.
                        activity.adapter.remove(item)
                        activity.showMessageRes(R.string.msg_deleted)
                    } else {
                        activity.showMessageRes(R.string.msg_delete_failed)
                    }
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                    activity.hideLoading()
                    activity.showMessageRes(R.string.msg_delete_failed)
                }
            })
    }
}
