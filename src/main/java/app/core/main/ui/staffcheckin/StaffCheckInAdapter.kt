/*
 * Lists rooms by name in rows inflated from item_attendance_text, reusing that layout's text view.
 * The room list is fixed at construction. A tap reports the room, the row view and the position to
 * the listener.
 */
package app.core.main.ui.staffcheckin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The rooms to check into, by name; a tap goes to [listener]. */
class StaffCheckInAdapter(val listener: ItemClickListener, val rooms: List<RoomEntity>) :
    RecyclerView.Adapter<StaffCheckInAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_attendance_text_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_attendance_text, parent, false))

    override fun getItemCount() = rooms.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = rooms[position].roomName
        // The room is looked up again at tap time from the bound position, so it is the room the
        // row shows.
        holder.itemView.setOnClickListener { listener.onItemClick(rooms[position], it, position) }
    }
}
