/*
 * Size-checks media before an upload and starts the upload service. checkMedia sums the bytes of
 * the files not yet uploaded and reports through MediaUploadCallback.onValidated whether the
 * upload may go and which message to show. upload packs the medias, ids, folder options and a
 * main-thread UploadResultReceiver into an intent for the service named by FILE_UPLOAD_SERVICE.
 * validateMedias and uploadMedias forward to those two.
 */
package app.core.common.util

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import app.common.core.util.callback.MediaUploadCallback
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import java.io.File
import java.io.Serializable

/**
 * Checks the picked media before an upload, and hands the upload to the file upload service,
 * which reports progress (200) and the outcome (201) to the listener on the main thread.
 */
class MediaUploader {

    /**
     * Only the files still to be uploaded count. Over MAX_UPLOAD_BYTES the upload is refused; over
     * LARGE_UPLOAD_BYTES the user is asked first; otherwise msgId is 0.
     */
    fun checkMedia(medias: List<MediaEntity>, callback: MediaUploadCallback) {
        // A Long, so the total of several large files cannot overflow as an Int would past about 2
        // GB.
        var totalBytes = 0L
        for (media in medias) {
            val data = media.data
            // A media with an uploaded URL is already on the server, and one without a local path
            // has no file to measure; neither adds anything. File.length() gives 0 for a missing
            // file.
            if (media.uploadedUrl.isNullOrEmpty() && data != null) {
                totalBytes += File(data).length()
            }
        }
        when {
            // Tested largest first, so a total over both limits is refused rather than asked
            // about. For example, 120 MiB is refused and 25 MiB (26214400 bytes) gets the
            // large-upload prompt. Exactly 20 MiB still passes with msgId 0, since both tests are
            // strict.
            totalBytes > MAX_UPLOAD_BYTES -> callback.onValidated(false, R.string.msg_media_too_large)
            totalBytes > LARGE_UPLOAD_BYTES -> callback.onValidated(true, R.string.msg_media_large_upload)
            else -> callback.onValidated(true, 0)
        }
    }

    fun validateMedias(medias: List<MediaEntity>, callback: MediaUploadCallback) {
        checkMedia(medias, callback)
    }

    fun uploadAll(medias: List<MediaEntity>, callback: MediaUploadCallback) {
        checkMedia(medias, callback)
    }

    /**
     * ids are stored with the files as their tags. The files go under subFolder, prefixed with the
     * centre alias unless needsAlias is false.
     */
    @JvmOverloads
    fun upload(
        context: Context,
        medias: List<MediaEntity>,
        listener: UploadResultReceiver.MediaPickerListener,
        ids: String? = null,
        subFolder: String = "",
        needsAlias: Boolean = true
    ) {
        // The Handler is on the main looper, so results from the service reach listener on the
        // main thread whatever thread called upload.
        val receiver = UploadResultReceiver(Handler(Looper.getMainLooper()))
        receiver.listener = listener
        // The service is addressed by its class name, which makes the intent explicit to this
        // app's package.
        val intent = Intent().setClassName(context, FILE_UPLOAD_SERVICE)
        intent.putExtra("intent_upload_service_receiver", receiver)
        // Copied into an ArrayList so the list goes into the intent as one Serializable value.
        intent.putExtra("intent_upload_service_medias", ArrayList(medias) as Serializable)
        intent.putExtra("intent_upload_service_ids", ids)
        intent.putExtra("intent_upload_service_sub_folder", subFolder)
        intent.putExtra("intent_upload_service_need_alias", needsAlias)
        context.startService(intent)
    }

    fun uploadMedias(
        context: Context,
        medias: List<MediaEntity>,
        listener: UploadResultReceiver.MediaPickerListener,
        ids: String?
    ) {
        upload(context, medias, listener, ids)
    }

    /**
     * The app's folder for camera pictures (or videos), made if missing; null when storage is not
     * available.
     */
    fun createImageFile(isVideo: Boolean, context: Context): File? {
        val dir = context.getExternalFilesDir(
            if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        ) ?: return null
        // mkdirs also makes any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    companion object {
        const val FILE_UPLOAD_SERVICE = "au.com.dortelio.services.FileUploadService"
        /**
         * 20 MiB, that is 20971520 bytes.
         */
        const val LARGE_UPLOAD_BYTES = 20L * 1024 * 1024
        /**
         * 100 MiB, that is 104857600 bytes.
         */
        const val MAX_UPLOAD_BYTES = 100L * 1024 * 1024
    }
}
