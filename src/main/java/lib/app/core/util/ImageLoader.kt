/*
 * Thin helpers that pass image loading on to DialogHelper2, adding the media base address to
 * stored paths.
 */
package lib.app.core.util

import android.content.Context
import android.widget.ImageView
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R

/** Loads a stored photo by its path under the media address, or a picked medium's thumbnail. */
object ImageLoader {
    /**
     * The full address is the media_base_url string with path appended directly; no separator is
     * added.
     */
    fun loadImage(context: Context, imageView: ImageView, path: String?, placeholderRes: Int) =
        DialogHelper2.loadImage(context, imageView, context.getString(R.string.media_base_url) + path, placeholderRes, 0)

    /**
     * Passes its arguments through unchanged.
     */
    fun loadMedia(context: Context, imageView: ImageView?, media: MediaEntity, isCircle: Boolean, isRounded: Boolean) =
        DialogHelper2.loadMedia(context, imageView, media, isCircle, isRounded)
}
