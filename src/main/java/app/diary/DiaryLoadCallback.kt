/*
 * Finishes a diary load request: both outcomes hide the view's loading indicator, and a received
 * body goes to NetworkUtils with a DiaryLoadListener that shows the parsed diaries.
 */
package app.diary

import android.app.Activity
import app.childcare.client.network.ApiCallback
import app.core.util.NetworkUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class DiaryLoadCallback(val presenter: StaffDiaryViewModel,
                        val activity: Activity)
    : ApiCallback<ResponseBody>() {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // The base failure handling runs before the loading indicator is hidden.
        super.onFailure(call, t)
        presenter.view?.hideLoading()
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        presenter.view?.hideLoading()
        NetworkUtils.handleResponse(
                activity = activity,
                response = response.body(),
                callback = DiaryLoadListener(presenter))
    }
}
