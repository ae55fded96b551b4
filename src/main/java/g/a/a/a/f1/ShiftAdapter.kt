/*
 * Binds each RosterEntity into an item_shift row. ClockFragment and ToolsFragment each build a new
 * one for every answer, and the rows keep the order given.
 */
package g.a.a.a.f1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.RosterEntity
import au.com.dortelio.jennyskindergarten.R
import kotlinx.android.synthetic.main.item_shift.view.*

/**
 * Shifts, rostered or worked: the day, the start and end times and the room. A shift without an
 * end is still going on.
 */
class ShiftAdapter(val context: Context, val items: List<RosterEntity>) :
    RecyclerView.Adapter<ShiftAdapter.ShiftHolder>() {

    class ShiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftHolder =
        ShiftHolder(LayoutInflater.from(context).inflate(R.layout.item_shift, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ShiftHolder, position: Int) {
        val shift = items[position]
        // A shift with no start leaves the day blank, and its time starts with the dash.
        holder.itemView.shift_item_tv_day.text = shift.startDate?.getDateString("EEE d MMM") ?: ""
        val start = shift.startDate?.getDateString("h:mm a") ?: ""
        // A shift with no end puts the shift_open_end text after the dash in place of a time.
        val end = shift.endDate?.getDateString("h:mm a") ?: context.getString(R.string.shift_open_end)
        holder.itemView.shift_item_tv_time.text = "$start - $end"
        holder.itemView.shift_item_tv_room.text = shift.roomName ?: ""
    }
}
