/*
 * Builds a horizontal RecyclerView of square thumbnails from a comma-separated string. Each
 * setMedia call installs a new MediaAdapter, so earlier thumbnails and listeners are replaced
 * rather than merged. The adapter loads each URL with Glide through DialogHelper2.getImageUrl and
 * routes taps back to the caller's listener, with the URL as the item.
 */
package au.com.dortelio.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DialogHelper2
import au.com.dortelio.jennyskindergarten.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * A row of media thumbnails, one for each URL of a comma-separated media string. A tap or long
 * press on a thumbnail goes to the click listener given with the media.
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Both methods receive the tapped URL as item, the thumbnail view, and the holder's adapter
     * position read at tap time.
     */
    interface MediaClickListener {
        fun onItemClick(item: Any?, itemView: View, position: Int)

        fun onItemLongClick(item: Any?, itemView: View, position: Int)
    }

    init {
        // Set once here, so callers need not supply a layout manager; thumbnails run left to
        // right.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    /**
     * Shows the media of [medias] ("a.jpg,b.mp4" gives two thumbnails). With [isRounded] true the
     * thumbnails get rounded corners. [context] is the screen the images load for, this view's own
     * when left out.
     */
    fun setMedia(
        context: Context? = null,
        medias: String?,
        isRounded: Boolean? = null,
        itemClickListener: MediaClickListener? = null
    ) {
        // A null medias string gives an empty list and no thumbnails. A null or false isRounded
        // gives square corners.
        adapter = MediaAdapter(
            context ?: this.context,
            medias?.split(",").orEmpty(),
            isRounded == true,
            itemClickListener
        )
    }

    private class MediaHolder(val imageView: ImageView) : ViewHolder(imageView)

    private class MediaAdapter(
        val context: Context,
        val urls: List<String>,
        val isRounded: Boolean,
        val itemClickListener: MediaClickListener?
    ) : Adapter<MediaHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder {
            // Both values come from dimension resources, so every thumbnail is the same square.
            // The margin is applied on all four sides, which makes the gap between neighbours
            // twice the spacing.
            val size = parent.resources.getDimensionPixelSize(R.dimen.media_view_item_size)
            val spacing = parent.resources.getDimensionPixelSize(R.dimen.media_view_item_spacing)
            val imageView = ImageView(parent.context)
            imageView.layoutParams = LayoutParams(size, size).apply {
                setMargins(spacing, spacing, spacing, spacing)
            }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return MediaHolder(imageView)
        }

        override fun onBindViewHolder(holder: MediaHolder, position: Int) {
            val url = urls[position]
            val request = Glide.with(context).load(DialogHelper2.getImageUrl(url, 0))
            if (isRounded) {
                val radius = context.resources.getDimensionPixelSize(R.dimen.media_view_corner_radius)
                // CenterCrop runs before RoundedCorners, so the corners are cut on the already
                // cropped square; in the other order the rounded corners would be cropped away.
                request.transform(CenterCrop(), RoundedCorners(radius)).into(holder.imageView)
            } else {
                request.centerCrop().into(holder.imageView)
            }
            // The listeners are set again on every bind, so the captured url always matches the
            // row this holder now shows.
            holder.imageView.setOnClickListener {
                itemClickListener?.onItemClick(url, it, holder.adapterPosition)
            }
            holder.imageView.setOnLongClickListener {
                itemClickListener?.onItemLongClick(url, it, holder.adapterPosition)
                // The long press is consumed only when a listener exists. With none, it falls
                // through to the view's normal handling.
                itemClickListener != null
            }
        }

        override fun getItemCount(): Int = urls.size
    }
}
