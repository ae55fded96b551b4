/*
 * Hands the choice of capture folder for photos or videos to MediaUploader. The result may be
 * null.
 */
package app.main.core.util

import android.content.Context
import app.core.common.util.MediaUploader
import java.io.File

/** Where the camera's pictures (or videos) are kept. */
class FileHelper {
    fun getStorageDir(isVideo: Boolean, context: Context): File? = MediaUploader().createImageFile(isVideo, context)
}
