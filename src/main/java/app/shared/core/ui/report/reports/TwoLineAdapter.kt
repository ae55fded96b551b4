/*
 * Generic RecyclerView adapter that reads each row's two texts through the title and detail
 * functions, so the report pages and the record lists share one row layout.
 */
package app.shared.core.ui.report.reports

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.jennyskindergarten.R

/** A list of two-line rows: each item's title and, when it has one, its detail; a tap tells [onClick]. */
open class TwoLineAdapter<T>(
    val items: List<T>,
    private val title: (T) -> String?,
    private val detail: (T) -> String?,
    private val onClick: ((T) -> Unit)? = null
) : RecyclerView.Adapter<TwoLineAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.item_report_tv_child)
        val detailView: TextView = view.findViewById(R.id.item_report_tv_times)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_report, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.titleView.text = title(item)
        val text = detail(item)
        holder.detailView.text = text
        // A null or empty detail hides the second line instead of leaving a blank gap. Visibility
        // is set on every bind because holders are reused.
        holder.detailView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        val click = onClick
        // The listener is set or cleared on every bind, so a recycled row never keeps an earlier
        // item's tap; without onClick the rows have no listener.
        holder.itemView.setOnClickListener(if (click == null) null else View.OnClickListener { click(item) })
    }
}
