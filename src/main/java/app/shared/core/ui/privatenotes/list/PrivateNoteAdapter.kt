/*
 * Binds each note to a row from item_private_note, inflated with the adapter's own context. The
 * MediaView is loaded only for notes with a media address.
 */
package app.shared.core.ui.privatenotes.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.MediaView

/** A child's private notes: who wrote each and when, its text and its media. */
class PrivateNoteAdapter(
    val context: Context,
    val notes: List<ReportEntity>
) : RecyclerView.Adapter<PrivateNoteAdapter.NoteHolder>() {

    class NoteHolder(view: View) : RecyclerView.ViewHolder(view) {
        val staff: TextView = view.findViewById(R.id.item_private_note_tv_staff)
        val text: TextView = view.findViewById(R.id.item_private_note_tv_text)
        val media: MediaView = view.findViewById(R.id.item_private_note_media)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NoteHolder(LayoutInflater.from(context).inflate(R.layout.item_private_note, parent, false))

    override fun getItemCount() = notes.size

    override fun onBindViewHolder(holder: NoteHolder, position: Int) {
        val note = notes[position]
        val date = note.timestamp?.getDateString("dd MMM yyyy HH:mm") ?: ""
        // Empty parts are dropped before joining, and a null timestamp counts as empty. Both parts
        // give staff - date, one part gives just that part, and none gives an empty line.
        holder.staff.text = listOf(note.staff, date).filter { !it.isNullOrEmpty() }.joinToString(" - ")
        holder.text.text = note.notes
        // Visibility is set on every bind because rows are recycled; a row reused from a note with
        // media would otherwise keep showing it.
        holder.media.visibility = if (note.mediaUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!note.mediaUrl.isNullOrEmpty()) holder.media.setMedia(context, note.mediaUrl)
    }
}
