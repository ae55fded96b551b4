/*
 * Binds each MediaEntity of a fixed list to an item_home_post row, and a missing name, date or
 * text shows as an empty string. Only the first listed file is considered for the image slot. It
 * appears only when DialogHelper2 types that file as an image; otherwise the slot is hidden.
 */
package g.a.a.a.n0

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import kotlinx.android.synthetic.main.item_home_post.view.*

/** The timeline's posts: who posted, when, the text and the first photo. */
class TimelineAdapter(val context: Context, val items: List<MediaEntity>) :
    RecyclerView.Adapter<TimelineAdapter.PostHolder>() {

    class PostHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Rows are inflated with the adapter's own context and not attached, because RecyclerView adds
    // them itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostHolder =
        PostHolder(LayoutInflater.from(context).inflate(R.layout.item_home_post, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PostHolder, position: Int) {
        val post = items[position]
        holder.itemView.home_item_tv_name.text = post.userName ?: ""
        // The pattern gives the day, the short month name, the year and a 12-hour time with its AM
        // or PM marker.
        holder.itemView.home_item_tv_date.text = post.postDate?.getDateString("dd MMM yyyy, h:mm a") ?: ""
        holder.itemView.home_item_tv_post.text = post.post ?: ""
        // mediaUrl lists the post's files, comma-separated; the first one is shown when it is a photo.
        val firstUrl = post.mediaUrl?.split(",")?.firstOrNull { it.isNotBlank() }?.trim()
        // Blank entries are skipped before trimming, so a value of ", a.jpg" picks a.jpg. Both
        // branches set visibility because a recycled row can still carry the previous post's
        // state.
        if (firstUrl != null && DialogHelper2.getFileType(firstUrl) == "image") {
            // Values that already start with http are used as they are; anything else is treated
            // as a path and appended to media_base_url.
            val url = if (firstUrl.startsWith("http")) firstUrl
            else context.getString(R.string.media_base_url) + firstUrl
            holder.itemView.home_item_imv_media.visibility = View.VISIBLE
            DialogHelper2.loadImage(context, holder.itemView.home_item_imv_media, url, 0, 0)
        } else {
            holder.itemView.home_item_imv_media.visibility = View.GONE
        }
    }
}
