/*
 * Once the signature is saved, recycles its bitmap and starts the upload service. The service gets
 * the decoded base64 bytes, the file path and a result receiver that reports to the screen's view
 * model on the main thread.
 */
package au.com.dortelio.ui.attendancemode

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.core.common.receiver.UploadResultReceiver
import app.main.core.ui.attendance.SignatureUploadReceiver
import app.main.core.util.SignatureHelper
import au.com.dortelio.services.SignatureUploadService

/**
 * Uploads a saved signature through the signature upload service: the [base64] image when given,
 * else the saved file. The screen is told whether it was stored.
 */
class SignatureSaveCallback(
    val bitmap: Bitmap,
    val activity: AttendanceModeActivity,
    val base64: String?
) : SignatureHelper.SaveListener {
    override fun onSaved(path: String?) {
        // The bitmap cannot be drawn after this, so nothing below may use it.
        bitmap.recycle()
        // With neither a file nor image data there is nothing to upload, so the screen is told of
        // the failure at once.
        if (path == null && base64.isNullOrEmpty()) {
            activity.onSignatureUploaded(false)
            return
        }
        val receiver = UploadResultReceiver(Handler(Looper.getMainLooper()))
        receiver.listener = SignatureUploadReceiver(activity.getViewModel())
        val intent = Intent(activity, SignatureUploadService::class.java)
        intent.putExtra("intent_upload_service_sign", base64?.let { Base64.decode(it, Base64.DEFAULT) })
        intent.putExtra("intent_upload_service_media_url", path)
        intent.putExtra("intent_upload_service_receiver", receiver)
        activity.startService(intent)
    }
}
