package app.core.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.services.SignatureUploadService
import java.io.ByteArrayOutputStream

/** Network helpers of the screens. */
object NetworkUtils {
    /**
     * Uploads [bitmap] as a JPEG through the signature upload service; [listener] gets the stored
     * path under intent_upload_service_media_url (empty when the upload failed), on the main thread.
     */
    fun uploadImage(context: Context, bitmap: Bitmap, listener: UploadResultReceiver.MediaPickerListener) {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        val receiver = UploadResultReceiver(Handler(Looper.getMainLooper()))
        receiver.listener = listener
        context.startService(
            Intent(context, SignatureUploadService::class.java)
                .putExtra("intent_upload_service_sign", bytes.toByteArray())
                .putExtra("intent_upload_service_receiver", receiver)
        )
    }
}
