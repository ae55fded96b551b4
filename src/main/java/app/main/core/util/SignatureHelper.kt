/*
 * Writes a bitmap to a fixed cache file and reports the path through a listener. It also declares
 * the callback that signing flows use to report their end.
 */
package app.main.core.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Keeps a drawn signature as a JPEG file for its upload. */
object SignatureHelper {
    /** Told when a signing is over; [isRemove] when the ticked children are to be cleared. */
    interface Callback {
        fun onResult(isRemove: Boolean)
    }

    /** Told the saved file's path, or null when it could not be written. */
    interface SaveListener {
        fun onSaved(path: String?)
    }

    fun saveSignature(context: Context, bitmap: Bitmap, listener: SaveListener) {
        // One fixed name, so each save overwrites the previous signature.
        val file = File(context.cacheDir, "signature.jpg")
        val saved = try {
            // compress returns false when it fails, and use closes the stream either way. Any
            // exception also counts as not saved. Quality is 90 out of 100.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            false
        }
        // The listener is called synchronously, on the caller's thread.
        listener.onSaved(if (saved) file.path else null)
    }
}
