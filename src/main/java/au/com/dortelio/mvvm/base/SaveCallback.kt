/*
 * Closes a form screen once its post is accepted, and the loading dialog is hidden first on every
 * path. A success code shows [saved] and finishes the screen. A refused code or a network failure
 * shows [failed] and leaves the form open for another try.
 */
package au.com.dortelio.mvvm.base

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The answer to a form's post: [saved] is shown and the screen closes; else [failed] is shown. */
class SaveCallback(
    val activity: BaseActivity,
    val saved: Int,
    val failed: Int = R.string.msg_network_error
) : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        activity.hideLoading()
        if (response.isSuccessful) {
            activity.showMessageRes(saved)
            activity.finish()
        } else {
            activity.showMessageRes(failed)
        }
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        activity.hideLoading()
        activity.showMessageRes(failed)
    }
}
