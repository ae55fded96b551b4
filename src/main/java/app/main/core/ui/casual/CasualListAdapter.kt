/*
 * Binds each casual booking to a row showing its date and room. The row's cancel button passes the
 * booking, the clicked view and the row's position to the listener.
 */
package app.main.core.ui.casual

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.CasualEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/**
 * The casual bookings, a row each with its day and room; swiping a row shows its cancel button,
 * which tells [listener].
 */
class CasualListAdapter(
    private val casualList: List<CasualEntity>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<CasualListAdapter.Holder>() {

    /**
     * Caches the row's date, room and cancel views, so binding does not search the layout each
     * time.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.item_casual_tv_date)
        val room: TextView = view.findViewById(R.id.item_casual_tv_room)
        val cancel: View = view.findViewById(R.id.item_casual_btn_cancel)
    }

    /**
     * Inflates with the parent's context and attachToRoot false, because RecyclerView adds the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_casual, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val casual = casualList[position]
        holder.date.text = casual.attendanceDate
        holder.room.text = casual.roomName
        // adapterPosition is read at click time rather than at bind time, so it stays right if
        // rows shift. It can be RecyclerView.NO_POSITION while the row is being removed.
        holder.cancel.setOnClickListener { listener.onItemClick(casual, it, holder.adapterPosition) }
    }

    override fun getItemCount() = casualList.size
}
