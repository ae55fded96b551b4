/*
 * RecyclerView adapter for the injury list; clicks go straight to
 * IncidentListActivity.onItemClick, which tells a row tap from a delete by the view passed.
 */
package shared.app.core.ui.incidentlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.injurylist.IncidentListActivity

/**
 * The injury reports, one row each: the child, the date and the injury. A tap on the row, or on
 * the delete button that a swipe shows, goes to the screen with the report and the view tapped.
 */
class IncidentListAdapter(val activity: IncidentListActivity, val incidents: List<InjuryEntity>) :
    RecyclerView.Adapter<IncidentListAdapter.IncidentHolder>() {

    /**
     * Views are looked up once per holder and reused across binds.
     */
    class IncidentHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Row taps are taken on the front view, not the whole item, leaving the delete button its
         * own clicks.
         */
        val front: View = view.findViewById(R.id.swipelist_frontview)
        val child: TextView = view.findViewById(R.id.item_injury_tv_child)
        val date: TextView = view.findViewById(R.id.item_injury_tv_date)
        val detail: TextView = view.findViewById(R.id.item_injury_tv_detail)
        val delete: View = view.findViewById(R.id.item_injury_btn_delete)
    }

    /**
     * Inflated against the parent without attaching; RecyclerView adds the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        IncidentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_injury, parent, false))

    override fun getItemCount() = incidents.size

    override fun onBindViewHolder(holder: IncidentHolder, position: Int) {
        val injury = incidents[position]
        // Fields are shown as the report holds them, with no formatting of the date.
        holder.child.text = injury.child
        holder.date.text = injury.incidentDate
        holder.detail.text = injury.injuryTrauma
        // adapterPosition is read at tap time, so it follows rows moved or removed since binding.
        holder.front.setOnClickListener { activity.onItemClick(injury, it, holder.adapterPosition) }
        holder.delete.setOnClickListener { activity.onItemClick(injury, it, holder.adapterPosition) }
    }
}
