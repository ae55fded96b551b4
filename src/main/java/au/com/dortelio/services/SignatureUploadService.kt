/*
 * Uploads a signature image, given either as bytes or as a local file path, under a random id in
 * the centre alias folder, and reports the stored path through an optional ResultReceiver. Bytes
 * take precedence; the file is read only when they are missing or empty. The result comes from the
 * asynchronous upload callback, or at once if building the request throws.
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
import java.util.UUID

class SignatureUploadService : IntentService("SignatureUploadService") {

    public override fun onHandleIntent(intent: Intent?) {

        val bytes = intent?.getByteArrayExtra("intent_upload_service_sign")
        val imagePath = intent?.getStringExtra("intent_upload_service_media_url")
        val receiver = intent?.getParcelableExtra<ResultReceiver>("intent_upload_service_receiver")

        try {
            val fileID = UUID.randomUUID().toString()
            val fileExt = "jpg"
            val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
            val fullPath = "image"
            // Example: alias "abc" gives "abc/<uuid>.jpg". It is sent to the server as
            // "image/abc/<uuid>.jpg", and the callback reports it without the "image/" prefix.
            val filePath =  "$alias/$fileID.$fileExt"

            val uploadRef = RequestBody.create(MediaType.parse("text/plain"), "$fullPath/$filePath")
            val uploadTask: Call<JsonObject>
            if (bytes!=null && bytes.isNotEmpty()) {
                uploadTask = ApiProvider().apiService.uploadMedia(MultipartBody.Part.createFormData("file", "$fileID.$fileExt", RequestBody.create(MediaType.parse("image/jpeg"), bytes)), uploadRef, HashMap())
            }
            else {
                // With no usable bytes the path extra is required; if it is missing, the exception
                // is caught and an empty result is sent.
                val fileURI = Uri.fromFile(File(imagePath!!))
                uploadTask = ApiProvider().apiService.uploadMedia(MultipartBody.Part.createFormData("file", "$fileID.$fileExt", RequestBody.create(MediaType.parse("image/jpeg"), contentResolver.openInputStream(fileURI)!!.use { it.readBytes() })), uploadRef, HashMap())
            }
            // An empty string in the result means the upload failed or got a non-2xx response.
            uploadTask.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) = sendResult(receiver, "")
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
        // Sent only when a receiver was passed, with result code 201.
        receiver?.send(201, bundle)
    }

    companion object { const val defaultValue = 0 }
}
