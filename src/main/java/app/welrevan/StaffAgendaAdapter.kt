/*
 * Shows each MeetingEntity as one text row, "staff: agenda". The list is taken as given at
 * construction, and the adapter only reads it.
 */
package app.welrevan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.MeetingEntity
import au.com.dortelio.jennyskindergarten.R

/** The staff's own agendas for a meeting: each staff member's name and agenda. */
class StaffAgendaAdapter(val items: List<MeetingEntity>) : RecyclerView.Adapter<StaffAgendaAdapter.AgendaHolder>() {

    class AgendaHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The cast needs item_staff_agenda's root to be a TextView; any other root throws
     * ClassCastException when the first row is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AgendaHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_staff_agenda, parent, false) as TextView
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: AgendaHolder, position: Int) {
        // e.g. staff "Cook" with agenda "Menus" shows "Cook: Menus".
        holder.text.text = items[position].staff + ": " + items[position].agenda
    }
}
