/*
 * Builds the system camera intent for a photo or a video and tells the camera app which file to
 * write.
 */
package app.main.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** The camera's capture intent, writing to image.jpg (or video.mp4) in the app's storage folder. */
object CameraHelper {
    fun createCaptureIntent(context: Context, isPhoto: Boolean): Intent {
        // The video folder is requested when isPhoto is false.
        val dir = FileHelper().getStorageDir(!isPhoto, context)
        val intent = Intent(if (isPhoto) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
        // The same fixed file name is used for every capture, so each new capture replaces the
        // last one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(dir, if (isPhoto) "image.jpg" else "video.mp4")))
        return intent
    }
}
