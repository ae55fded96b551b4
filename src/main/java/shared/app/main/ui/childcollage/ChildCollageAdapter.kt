/*
 * Binds each MediaEntity to a grid cell that loads its picture through DialogHelper2 and mirrors
 * its selected flag in a check box. The flag lives on the entities, so getSelectedMedia and
 * clearSelection work on the very list the cells show, and the caller's list sees every change.
 * mediaAddress in the companion turns a stored path into a loadable address and is also used by
 * ChildCollageMapper for downloads.
 */
package shared.app.main.ui.childcollage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/**
 * The collage's media in a grid, each with a check box that selects it for saving. A tap on the
 * photo or the box goes to [listener] with the box's or the photo's view.
 */
class ChildCollageAdapter(val context: Context, val listener: ItemClickListener, val media: List<MediaEntity>) :
    RecyclerView.Adapter<ChildCollageAdapter.MediaHolder>() {

    class MediaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_collage_imv)
        val check: CheckBox = view.findViewById(R.id.item_collage_cb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_collage, parent, false))

    override fun getItemCount() = media.size

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        val medium = media[position]
        // A video shows the still that the upload stores beside it, under the same name as .jpg.
        val path = if (medium.isVideo()) medium.mediaUrl!!.substringBeforeLast('.') + ".jpg" else medium.mediaUrl!!
        // mediaUrl must be set, since !! throws otherwise; for example a video at clips/a.mp4
        // loads clips/a.jpg.
        DialogHelper2.loadImage(context, holder.image, mediaAddress(context, path), 0, 0)
        holder.check.isChecked = medium.selected
        holder.check.setOnClickListener {
            // The entity is updated before the listener hears of the tap, so getSelectedMedia
            // already reflects the new state.
            medium.selected = holder.check.isChecked
            listener.onItemClick(medium, it, position)
        }
        holder.image.setOnClickListener { listener.onItemClick(medium, it, position) }
    }

    fun getSelectedMedia(): List<MediaEntity> = media.filter { it.selected }

    fun clearSelection() {
        media.forEach { it.selected = false }
        // Every cell is rebound, so no box stays ticked after the flags are reset.
        notifyDataSetChanged()
    }

    /**
     * Any path starting with http, https included, is kept as it is; a path such as /p/x.jpg gets
     * the media_base_url string in front.
     */
    companion object {
        /** A stored path is served under the media address; a full address is kept. */
        fun mediaAddress(context: Context, path: String): String =
            if (path.startsWith("http")) path else context.getString(R.string.media_base_url) + path
    }
}
