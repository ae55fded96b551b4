/*
 * RecyclerView adapter for the bottle records. Each row shows the record's child and a line built
 * by describe, and its delete button reports the record back to the BottleDetailView. It works on
 * its own mutable copy of the given list, so removing rows never changes the caller's list.
 */
package app.module.core.ui.bottlesdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.ui.report.reports.describe
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R

/**
 * The bottle records, one swipe row each: the child and the amount with its time in front, a
 * delete button behind, which tells the listener.
 */
class ReportAdapter(private val listener: BottleDetailView, items: List<ReportEntity>) :
    RecyclerView.Adapter<ReportAdapter.ViewHolder>() {

    val items = items.toMutableList()

    /**
     * Finds the item by equality and removes its first match with an animated notify; an item not
     * in the list changes nothing.
     */
    fun remove(item: Any) {
        val position = items.indexOf(item)
        if (position >= 0) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bottle_detail, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.childView.text = item.child
        holder.detailView.text = describe(item)
        // The position is read at click time rather than bind time, so it reflects later removals;
        // it can be RecyclerView.NO_POSITION while a removal is still pending.
        holder.deleteView.setOnClickListener { listener.onDeleteClick(item, it, holder.adapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val childView: TextView = view.findViewById(R.id.item_bottle_tv_child)
        val detailView: TextView = view.findViewById(R.id.item_bottle_tv_detail)
        val deleteView: View = view.findViewById(R.id.item_bottle_btn_delete)
    }
}
