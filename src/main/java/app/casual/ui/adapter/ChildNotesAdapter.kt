/*
 * Binds each BaseEntity note to one text row showing only its message; the row count is the list's
 * size and the inflater comes from the parent's context. A null message leaves the row blank.
 */
package app.casual.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R

/** The notes left for the children today, one message a row. */
class ChildNotesAdapter(val notes: List<BaseEntity>) : RecyclerView.Adapter<ChildNotesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val message: TextView = view.findViewById(R.id.item_attendance_text_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_attendance_text, parent, false))

    override fun getItemCount() = notes.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.message.text = notes[position].message
    }
}
