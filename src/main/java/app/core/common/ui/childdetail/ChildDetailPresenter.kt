/*
 * Fills the child detail screen from two sources. updateChildInfo parses the passed JSON into info
 * for the view, and updateChildDetail asks the server for the child's detail on today's date. Both
 * outcomes of that request go through publishDetail, which hands the detail, or null, to the view,
 * broadcasts it locally, and then tells the view that loading has ended. The view is read afresh
 * at each step and may be gone when the answer comes, so the broadcast is the only step that
 * always happens.
 */
package app.core.common.ui.childdetail

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.base.BasePresenter
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.ChildDetailEntity
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the child detail screen: the info passed to it, and the child with the parents from the
 * server, which goes to the screen by the "intent_filter_child_detail" broadcast.
 */
class ChildDetailPresenter : BasePresenter<ChildDetailView>() {

    /**
     * Reads the passed record as the child's info. A string that is not a JSON object (such as a
     * bare child id) gives no info.
     */
    fun updateChildInfo(context: Context, entityJson: String) {
        val info = try {
            Gson().fromJson(entityJson, InfoEntity::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        view?.onInfoLoaded(info)
    }

    /**
     * Asks for today's detail of the child: the child and the child's parents. A failed request
     * broadcasts no detail, which closes the screen.
     */
    fun updateChildDetail(context: Context, centreId: String, uid: String, tkn: String, childId: String) {
        // Today in the device's time zone, as year, month and day joined by hyphens; the US locale
        // keeps the digits the same whatever the device's language.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        ApiProvider().apiService.getChildDailyDetail(centreId, uid, tkn, childId, today)
            .enqueue(object : Callback<ChildDetailEntity> {
                override fun onResponse(call: Call<ChildDetailEntity>, response: Response<ChildDetailEntity>) {
                    // A non-success reply has no body, so it publishes null just as a failure
                    // does, but without the network message.
                    publishDetail(context, response.body())
                }

                override fun onFailure(call: Call<ChildDetailEntity>, t: Throwable) {
                    view?.showMessageRes(R.string.msg_network_error)
                    publishDetail(context, null)
                }
            })
    }

    private fun publishDetail(context: Context, detail: ChildDetailEntity?) {
        view?.onDetailLoaded(detail)
        val intent = Intent("intent_filter_child_detail")
        intent.putExtra("intent_detail_entity", detail)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        view?.onLoadFinished()
    }
}
