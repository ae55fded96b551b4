/*
 * Handles the answer to the signature upload: a url in the body lets the form go on, and anything
 * else ends in the failure message.
 */
package app.form

import android.graphics.Bitmap
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.forms.details.FormDetailsActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Answer to a form's signature upload: sends the form with the signature's url, its attachments and fields. */
class FormSignatureCallback(
    private val bitmap: Bitmap,
    private val activity: FormDetailsActivity,
    private val attachments: List<LocalFormAttachment?>?,
    private val fields: JsonArray
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val url = response.body()?.get("url")?.asString
        // A missing body or url, as on an error status, takes the same path as a network failure.
        if (url == null) {
            onFailure(call, Exception(response.message()))
            return
        }
        // The bitmap is recycled only on success and must not be drawn again after this.
        bitmap.recycle()
        activity.submitFormWithFiles(url, attachments, fields)
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        activity.hideLoading()
        activity.showMessageRes(R.string.msg_form_failed)
    }
}
