/*
 * Uploads one local JPEG to a path built from the centre alias, a type folder and an id, and
 * reports the stored path through an optional ResultReceiver. The upload is queued asynchronously,
 * and its callback sends the result; if building the request throws, the result is sent at once.
 */
package au.com.dortelio.services

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.api.ApiProvider
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.HashMap

class ProfileUploadService : IntentService("SignatureUploadService") {

    public override fun onHandleIntent(intent: Intent?) {
        // The image path extra must be present; it is read before the try block, so a missing one
        // does not become a failed result.
        val imagePath = intent!!.getStringExtra("intent_upload_service_sign")!!
        val receiver = intent.getParcelableExtra<ResultReceiver>("intent_upload_service_receiver")
        val id = intent.getStringExtra("intent_upload_service_ids")
        val type = intent.getStringExtra("intent_upload_service_media_type")
        try {
            val metaData = HashMap<String, RequestBody>()
            // Cache-Control style value: private caching for at most 300 seconds.
            metaData.put("cacheControl", RequestBody.create(MediaType.parse("text/plain"), "private,max-age=300"))

            val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
            // Example: alias "abc", type "staff" and id "42" give "abc/staff/42.jpg", sent to the
            // server as "image/abc/staff/42.jpg".
            val filePath = alias + "/" + type + "/" + id + ".jpg"


            val uploadRef = RequestBody.create(MediaType.parse("text/plain"), "image/" + filePath)
            val fileUri = Uri.fromFile(File(imagePath))
            val uploadTask = ApiProvider().apiService.uploadMedia(MultipartBody.Part.createFormData("file", id + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), contentResolver.openInputStream(fileUri)!!.use { it.readBytes() })), uploadRef, metaData)
            uploadTask.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) = sendResult(receiver, "")
                // On success the path without the "image/" prefix is returned; an empty string
                // means failure.
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) =
                    sendResult(receiver, if (response.isSuccessful) filePath else "")
            })
        } catch (ex: Exception) {
            sendResult(receiver, "")
        }
    }

    fun sendResult(receiver: ResultReceiver?, successURL: String) {
        val bundle = Bundle()
        bundle.putString("intent_upload_service_media_url", successURL)
        // Nothing is sent without a receiver; the result code is 201.
        receiver?.send(201, bundle)
    }

    companion object { const val defaultValue = 0 }
}
