/*
 * Binds each summary to a row from item_dev_summary showing its period and date. The whole row
 * reports the summary, the row and its position to the ItemClickListener.
 */
package app.shared.core.ui.developmentalsummary.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.DevelopmentalSummaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The child's summaries, a row each with its period and date; a tap goes to [listener]. */
class DevelopmentalSummaryAdapter(val listener: ItemClickListener, val summaries: List<DevelopmentalSummaryEntity>) :
    RecyclerView.Adapter<DevelopmentalSummaryAdapter.SummaryHolder>() {

    /**
     * Looks up the two text views once per row, so rebinding a recycled row only sets text.
     */
    class SummaryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val period: TextView = view.findViewById(R.id.item_dev_summary_tv_period)
        val date: TextView = view.findViewById(R.id.item_dev_summary_tv_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SummaryHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_dev_summary, parent, false)
    )

    override fun getItemCount() = summaries.size

    override fun onBindViewHolder(holder: SummaryHolder, position: Int) {
        val summary = summaries[position]
        holder.period.text = summary.period
        holder.date.text = summary.summaryDate
        // The position is the one at bind time. A new listener is set on each bind, so a recycled
        // row reports its current summary.
        holder.itemView.setOnClickListener { listener.onItemClick(summary, it, position) }
    }
}
