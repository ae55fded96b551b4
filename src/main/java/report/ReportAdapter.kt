/*
 * RecyclerView adapter for the reports list; rows come from item_report, and the report list is
 * read as given, never changed here.
 */
package report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/**
 * One row a child: its name and the times reported for it on the day; tapping a row tells the
 * listener.
 */
class ReportAdapter(
    private val context: Context,
    private val listener: ItemClickListener,
    private val items: List<ReportEntity>
) : RecyclerView.Adapter<ReportAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val report = items[position]
        holder.childView.text = report.child
        // Attendances may be null; entries without a position are dropped, so attendances at
        // "9:00" and null give just "9:00".
        val times = report.attendances.orEmpty().mapNotNull { it.position }
        // Visibility is set in both branches because holders are reused: a row with no times would
        // otherwise keep a previous row's text.
        if (times.isEmpty()) {
            holder.timesView.visibility = View.GONE
        } else {
            holder.timesView.visibility = View.VISIBLE
            // Times are joined with ", ", e.g. "9:00, 12:30", and placed into the
            // label_reported_times format.
            holder.timesView.text = context.getString(R.string.label_reported_times, times.joinToString(", "))
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, so it follows moves since binding.
            listener.onItemClick(report, it, holder.adapterPosition)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val childView: TextView = view.findViewById<View>(R.id.item_report_tv_child) as TextView
        val timesView: TextView = view.findViewById<View>(R.id.item_report_tv_times) as TextView
    }
}
