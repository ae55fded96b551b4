/*
 * Binds each UserEntity into an item_staff_location row, in the order the server sent them.
 * ToolsFragment builds a new one for every answer.
 */
package g.a.a.a.g1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import kotlinx.android.synthetic.main.item_staff_location.view.*

/** The staff at the centre: each one's name and the room they are in. */
class StaffLocationAdapter(val context: Context, val items: List<UserEntity>) :
    RecyclerView.Adapter<StaffLocationAdapter.StaffHolder>() {

    // Holds no view references; each bind looks up the row's views through the synthetic
    // properties.
    class StaffHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaffHolder =
        StaffHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_location, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: StaffHolder, position: Int) {
        val staff = items[position]
        // A missing name or room shows as blank rather than the text null.
        holder.itemView.staff_item_tv_name.text = staff.name ?: ""
        holder.itemView.staff_item_tv_room.text = staff.roomName ?: ""
    }
}
