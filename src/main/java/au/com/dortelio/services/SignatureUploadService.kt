package au.com.dortelio.services

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.MyApplication
import c.h.d.z.b0
import c.h.d.z.x
import j.z.a
import java.io.ByteArrayInputStream
import java.io.File
import java.util.UUID

class SignatureUploadService : IntentService("SignatureUploadService") {

    public override fun onHandleIntent(intent: Intent?) {

        val myApplication = application as MyApplication
        // Bytes take priority. imagePath is only read when bytes are null or empty.
        val bytes = intent?.getByteArrayExtra("intent_upload_service_sign")
        val imagePath = intent?.getStringExtra("intent_upload_service_media_url")
        val receiver = intent?.getParcelableExtra<ResultReceiver>("intent_upload_service_receiver")

        try {
            val fileID = UUID.randomUUID().toString()
            val fileExt = "jpg"
            val alias = AppPrefs.preferences?.getString("pref_centre_alias", "") ?: ""
            val fullPath = "image"
            // A random id per call, so every signature is stored as a new object under "image".
            val filePath =  "$alias/$fileID.$fileExt"

            val uploadRef = myApplication.mStorage.d().b(fullPath).b(filePath)
            val uploadTask: x
            if (bytes!=null && bytes.isNotEmpty()) {
                val stream = ByteArrayInputStream(bytes)
                a.k(true, "stream cannot be null")
                uploadTask = b0(uploadRef, null, stream)
                uploadTask.x()
            }
            else {
                // A missing imagePath throws here, is caught, and reports an empty URL.
                val fileURI = Uri.fromFile(File(imagePath!!))
                a.k(fileURI != null, "uri cannot be null")
                uploadTask = b0(uploadRef, null, fileURI, null)
                uploadTask.x()
            }
            uploadTask.q { sendResult(receiver, "") }
            // The reported path omits the "image" folder it was stored under.
            uploadTask.r { sendResult(receiver, filePath) }
        } catch (ex: Exception) {
            sendResult(receiver, "")
        }
    }

    /**
     * An empty URL signals failure.
     */
    fun sendResult(receiver: ResultReceiver?, successURL: String) {
        val bundle = Bundle()
        bundle.putString("intent_upload_service_media_url", successURL)
        receiver?.send(201, bundle)
    }

    companion object { const val defaultValue = 0 }
}
