/*
 * RecyclerView adapter whose rows are single TextViews from item_diary_staff: one per staff
 * member, then an extra add row when isAdd. items is a public mutable field, so callers can change
 * the list and rebind.
 */
package app.core.main.ui.staff.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/**
 * A task's staff by name, followed (when [isAdd]) by an add button; a tap on either goes to
 * [listener], the add button with no item.
 */
class DiaryStaffAdapter(
    val listener: ItemClickListener,
    val isAdd: Boolean,
    @JvmField var items: MutableList<UserEntity>
) : RecyclerView.Adapter<DiaryStaffAdapter.StaffHolder>() {

    class StaffHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StaffHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_diary_staff, parent, false) as TextView
    )

    /**
     * For example, three staff with isAdd give four rows, the add row at position 3.
     */
    override fun getItemCount() = items.size + if (isAdd) 1 else 0

    override fun onBindViewHolder(holder: StaffHolder, position: Int) {
        // getOrNull gives null for the extra position, which marks the add row; it shows add_staff
        // and reports a null item.
        val item = items.getOrNull(position)
        holder.name.text = item?.name ?: holder.name.context.getString(R.string.add_staff)
        // The position captured is the one this row was bound at.
        holder.name.setOnClickListener { listener.onItemClick(item, it, position) }
    }
}
