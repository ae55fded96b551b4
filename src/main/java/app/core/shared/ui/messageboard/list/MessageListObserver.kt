/*
 * Retrofit callback for a page of the message board, read as a raw body and parsed with Gson into
 * message entities. A missing body and a failed call both end in a retry dialog, whose retry calls
 * the view's onRetry. isLoadMore is passed through, so the view appends or replaces.
 */
package app.core.shared.ui.messageboard.list

import android.app.Activity
import app.core.util.NetworkUtils
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a page of the message board to the view. When the server cannot be reached, a dialog
 * offers to load again.
 */
class MessageListObserver(
    val viewModel: MessageListViewModel,
    val activity: Activity,
    val isLoadMore: Boolean
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // An error status has no body, so handleResponse shows a toast and reports failure, and
        // the retry dialog then appears as well.
        NetworkUtils.handleResponse(activity, response.body(), object : NetworkUtils.ResultCallback {
            override fun onResult(success: Boolean, result: String?) {
                if (!success) {
                    offerRetry()
                    return
                }
                val items: ArrayList<MediaEntity> =
                    Gson().fromJson(result, object : TypeToken<ArrayList<MediaEntity>>() {}.type) ?: arrayListOf()
                viewModel.view?.onMessagesLoaded(items, isLoadMore)
            }
        })
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        offerRetry()
    }

    private fun offerRetry() {
        // No dialog shows once the view has gone.
        val view = viewModel.view ?: return
        DialogHelper2.showAlertDialog(activity, "", activity.getString(R.string.msg_network_error),
            activity.getString(R.string.retry), activity.getString(R.string.cancel),
            { view.onRetry() }, {}, false)
    }
}
