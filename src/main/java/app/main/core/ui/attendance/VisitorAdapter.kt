/*
 * Shows visitors in a RecyclerView as single-choice rows. One nullable field holds the ticked
 * visitor, and every click rewrites it and redraws all rows, so at most one box stays checked. The
 * activity supplies the inflater.
 */
package app.main.core.ui.attendance

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity

/** The visitors signed in at the centre; one is ticked to sign out. */
class VisitorAdapter(
    val activity: AttendanceModeActivity,
    val visitors: List<UserEntity>
) : RecyclerView.Adapter<VisitorAdapter.Holder>() {
    /**
     * The ticked visitor, or null when none. It is compared by identity, so it must be an object
     * taken from [visitors].
     */
    var selected: UserEntity? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.item_attendance_child_cb)
        val name: TextView = view.findViewById(R.id.item_attendance_child_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_attendance_child, parent, false))

    override fun getItemCount() = visitors.size

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val visitor = visitors[position]
        holder.name.text = visitor.name
        // Identity check: an equal but separate UserEntity instance would not show as ticked.
        holder.check.isChecked = visitor === selected
        holder.check.setOnClickListener {
            // Clicking the ticked row clears the choice, and clicking another row moves the choice
            // there.
            selected = if (visitor === selected) null else visitor
            // Rebinds every row so that the box ticked before is unchecked too.
            notifyDataSetChanged()
        }
        // A tap anywhere on the row acts like a tap on its box, so both paths share the one
        // toggle.
        holder.itemView.setOnClickListener { holder.check.performClick() }
    }
}
