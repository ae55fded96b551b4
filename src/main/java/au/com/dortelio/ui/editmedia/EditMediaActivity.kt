/*
 * Lets the user turn pictures a quarter to the right or drop items from a list of media before
 * handing the list back. initView copies the incoming list into medias, and the adapter draws each
 * row straight from that list. The rotate and remove buttons on a row change medias in place and
 * then ask the adapter to redraw. The toolbar's right button returns whatever remains. A rotated
 * picture is written as a new JPEG file, and its item is pointed at that file.
 */
package au.com.dortelio.ui.editmedia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.MediaUploader
import app.util.DialogHelper2
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_media.*
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

/**
 * Edits the media picked in the camera screen ("intent_camera_media_selected") before they go back
 * to it: a picture can be turned a quarter to the right (saved as a new file in the app's pictures
 * folder), and any item can be left out. Done returns what is left under "intent_injury_media".
 */
class EditMediaActivity : BaseActivity() {

    /**
     * The list being edited. The adapter reads it directly, so every change must be followed by a
     * notify call or the rows go stale.
     */
    private var medias: MutableList<MediaEntity> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.activity_edit_media

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.title_edit_media)
        toolbar_btn_left.setImageResource(R.drawable.ic_action_close)
        toolbar_btn_right.setImageResource(R.drawable.ic_action_forward)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra gives an empty list. toMutableList builds a new list, so removals never
        // touch the list that was passed in.
        @Suppress("UNCHECKED_CAST")
        medias = (intent.getSerializableExtra("intent_camera_media_selected") as List<MediaEntity>?)
            ?.toMutableList() ?: arrayListOf()
        edit_media_recycler_view.layoutManager = LinearLayoutManager(this)
        edit_media_recycler_view.adapter = MediaAdapter()
    }

    override fun onToolbarRightClick() {
        // The list is wrapped in an ArrayList so the extra is Serializable, whatever kind of list
        // medias holds.
        setResult(Activity.RESULT_OK, Intent().putExtra("intent_injury_media", ArrayList(medias) as Serializable))
        finish()
    }

    fun remove(position: Int) {
        medias.removeAt(position)
        // Redraws every row, because each row after the removed one has moved up by one index.
        edit_media_recycler_view.adapter?.notifyDataSetChanged()
    }

    /**
     * Decodes the whole file at full size, then writes a new copy. The original file is left as it
     * was.
     */
    fun rotate(position: Int) {
        val media = medias[position]
        val source = BitmapFactory.decodeFile(media.data)
        val dir = MediaUploader().createImageFile(false, this)
        // If either the decode or the folder lookup fails, only a message is shown and the item
        // keeps its old file.
        if (source == null || dir == null) {
            showMessageRes(R.string.err_can_not_edit_media)
            return
        }
        val matrix = Matrix().apply { postRotate(90f) }
        // A 90-degree turn swaps the sides: a 4000x3000 picture becomes 3000x4000. The true
        // argument turns on filtering for smoother output.
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        // The name comes from the current time in milliseconds, so each rotation writes a fresh
        // file instead of overwriting the last one.
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { rotated.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The item now points at the new file. Its thumbnail, size and gallery flag are all
        // changed to match that file.
        media.data = file.absolutePath
        media.thumbnail = Uri.fromFile(file).toString()
        media.size = file.length()
        media.fromGallery = false
        edit_media_recycler_view.adapter?.notifyItemChanged(position)
    }

    inner class MediaAdapter : RecyclerView.Adapter<MediaAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.item_edit_media_imv)
            val title: TextView = view.findViewById(R.id.item_edit_media_tv_title)
            val rotate: ImageButton = view.findViewById(R.id.item_edit_media_btn_rotate)
            val remove: ImageButton = view.findViewById(R.id.item_edit_media_btn_remove)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_media, parent, false))

        override fun getItemCount() = medias.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val media = medias[position]
            DialogHelper2.loadMedia(this@EditMediaActivity, holder.image, media, false, true)
            holder.title.text = media.title
            // Only items whose type reads as "image" get a rotate button.
            holder.rotate.visibility = if (DialogHelper2.getFileType(media.data) == "image") View.VISIBLE else View.GONE
            // adapterPosition is read when the button is clicked, not when the row is bound, so it
            // is the row's current index after any earlier removals.
            holder.rotate.setOnClickListener { rotate(holder.adapterPosition) }
            holder.remove.setOnClickListener { remove(holder.adapterPosition) }
        }
    }
}
