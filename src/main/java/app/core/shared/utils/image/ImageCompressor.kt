/*
 * Decodes an image twice, first for its size only and then at a reduced sample size. It scales the
 * result down if it still exceeds the limits, then writes a JPEG under the given name into a cache
 * subfolder. Files and content URIs share this path through a stream opener.
 */
package app.core.shared.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Shrinks a photo to fit within [maxWidth] x [maxHeight] (keeping its shape) and writes it as a
 * JPEG of [quality] into the app's cache folder.
 */
class ImageCompressor(val context: Context) {
    var maxWidth = 1200f
    var maxHeight = 1400f
    var quality = 90

    fun compressToFile(file: File, fileName: String): File = compress({ FileInputStream(file) }, fileName)

    fun compressToFile(uri: Uri, fileName: String): File =
        compress({ context.contentResolver.openInputStream(uri)!! }, fileName)

    private fun compress(open: () -> InputStream, fileName: String): File {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        // A bounds-only decode uses up the stream, so each decode opens a new one.
        open().use { BitmapFactory.decodeStream(it, null, bounds) }
        // Decodes at the largest power-of-two reduction that still covers the bounds.
        var sampleSize = 1
        // For 4000x3000 with limits of 1200x1400, halving to 2000x1500 passes and 1000x750 does
        // not, so the sample size is 2.
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = open().use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IllegalArgumentException("not an image: $fileName")
        // For 2000x1500 the scale is min(1, 0.6, 0.93) = 0.6, giving 1200x900. It is capped at 1,
        // so small images are not enlarged.
        val scale = minOf(1f, maxWidth / bitmap.width, maxHeight / bitmap.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else bitmap
        val dir = File(context.cacheDir, "compressed")
        dir.mkdirs()
        // An existing file of the same name is overwritten.
        val output = File(dir, fileName)
        FileOutputStream(output).use { scaled.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return output
    }
}
