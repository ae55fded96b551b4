/*
 * Shared helpers for the screens' network calls. handleResponse turns a raw body into text or a
 * shown error. The upload methods send a bitmap as a JPEG by one of two routes: straight through
 * the API with a Retrofit callback, or through the signature upload service, whose result comes
 * back through a result receiver.
 */
package app.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.services.SignatureUploadService
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Callback

/** Network helpers of the screens: raw answers, and signature uploads. */
object NetworkUtils {
    /** Gets the outcome of a raw answer: its text when there was one. */
    interface ResultCallback {
        fun onResult(success: Boolean, result: String?)
    }

    /**
     * Hands the text of [response] to [callback]; without a body (an error status) the failure is
     * shown on [activity] and the callback gets no text.
     */
    fun handleResponse(activity: Activity, response: ResponseBody?, callback: ResultCallback) {
        // A null body comes from an error status or an empty answer. The toast shows before the
        // callback runs, so a callback that shows its own message adds a second one.
        if (response == null) {
            Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_SHORT).show()
            callback.onResult(false, null)
            return
        }
        // use closes the body after reading it, since its text can be read only once.
        callback.onResult(true, response.use { it.string() })
    }


    /**
     * Uploads a drawn signature as a JPEG under image/<centre alias>/signatures/; the callback gets
     * the server's answer, which holds the file's url.
     */
    fun uploadBitmap(context: Context, bitmap: Bitmap?, callback: Callback<JsonObject>) {
        // Quality 90, the same as uploadImage uses.
        val bytes = ByteArrayOutputStream().also { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
        // A random UUID name keeps each upload's file apart from the others.
        val name = UUID.randomUUID().toString() + ".jpg"
        val file = MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("image/jpeg"), bytes))
        // The server path is sent as a plain-text part beside the file.
        val path = RequestBody.create(MediaType.parse("text/plain"), "image/$alias/signatures/$name")
        ApiProvider().apiService.uploadMedia(file, path, HashMap()).enqueue(callback)
    }

    /** The same upload as [uploadImage], under the name the injury screens use. */
    @JvmStatic
    fun uploadBitmap(context: Context, bitmap: Bitmap, listener: UploadResultReceiver.MediaPickerListener) =
        uploadImage(context, bitmap, listener)

    /**
     * Uploads [bitmap] as a JPEG through the signature upload service; [listener] gets the stored
     * path under intent_upload_service_media_url (empty when the upload failed), on the main thread.
     */
    fun uploadImage(context: Context, bitmap: Bitmap, listener: UploadResultReceiver.MediaPickerListener) {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        // A handler on the main looper, so the listener runs on the main thread whichever thread
        // calls this.
        val receiver = UploadResultReceiver(Handler(Looper.getMainLooper()))
        receiver.listener = listener
        // The JPEG bytes travel inside the intent, so a large bitmap makes a large intent.
        context.startService(
            Intent(context, SignatureUploadService::class.java)
                .putExtra("intent_upload_service_sign", bytes.toByteArray())
                .putExtra("intent_upload_service_receiver", receiver)
        )
    }
}
