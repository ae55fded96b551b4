package app.core.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.services.SignatureUploadService
import java.io.ByteArrayOutputStream

/** Network helpers: the upload of a drawn signature. */
object NetworkUtils {

    /**
     * Uploads [bitmap] as a JPEG through the signature upload service; [listener] gets the outcome
     * (code 201) on the main thread: the stored path, empty on failure. The bitmap is read before
     * this returns, so the caller may recycle it.
     */
    @JvmStatic
    fun uploadBitmap(context: Context, bitmap: Bitmap, listener: UploadResultReceiver.MediaPickerListener) {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        val receiver = UploadResultReceiver(Handler(Looper.getMainLooper()))
        receiver.listener = listener
        val intent = Intent(context, SignatureUploadService::class.java)
        intent.putExtra("intent_upload_service_sign", bytes.toByteArray())
        intent.putExtra("intent_upload_service_receiver", receiver)
        context.startService(intent)
    }
}
