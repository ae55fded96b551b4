/*
 * Lists a parent's children and keeps the ticked ones in checkedChildren. The sign button's code
 * reads that list, and the medication switch reads its size. Ticks survive row recycling because
 * each bind reads the tick back from that list.
 */
package app.main.core.ui.attendance

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity

/**
 * A parent's children on the attendance screen. With [isSign] each child can be ticked for
 * signing: a tick enables the sign button and tells the screen (intent_filter_attendance) whether
 * the ticked children are to be signed out. Without it, a tap opens the child's medication form.
 */
class AttendanceChildAdapter(
    val activity: AttendanceModeActivity,
    val children: List<UserEntity>?,
    val isSign: Boolean
) : RecyclerView.Adapter<AttendanceChildAdapter.Holder>() {
    /**
     * Ticked children in tick order; the first is the one whose check the sign button starts.
     */
    val checkedChildren = ArrayList<UserEntity>()

    init {
        // With nothing ticked yet, the sign button starts disabled.
        if (isSign) activity.findViewById<View>(R.id.signature_btn_sign_in).isEnabled = false
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.item_attendance_child_cb)
        val name: TextView = view.findViewById(R.id.item_attendance_child_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_attendance_child, parent, false))

    override fun getItemCount() = children?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null list gives a count of zero, so this is not reached without children.
        val child = children!![position]
        holder.name.text = child.name
        holder.check.visibility = if (isSign) View.VISIBLE else View.GONE
        holder.check.isChecked = child in checkedChildren
        if (isSign) {
            holder.check.setOnClickListener { toggle(child) }
            // A tap on the row clicks the box, which flips it and runs toggle through the box's
            // own listener.
            holder.itemView.setOnClickListener { holder.check.performClick() }
        } else {
            holder.itemView.setOnClickListener {
                // The report carries only the child's id and name.
                val report = ReportEntity().apply {
                    childId = child.childId
                    this.child = child.name
                }
                activity.onItemClick(report, it, position)
            }
        }
    }

    private fun toggle(child: UserEntity) {
        // remove returns false for a child not in the list, so the same call both unticks and
        // ticks.
        if (!checkedChildren.remove(child)) checkedChildren.add(child)
        activity.findViewById<View>(R.id.signature_btn_sign_in).isEnabled = checkedChildren.isNotEmpty()
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("intent_filter_attendance")
                .putExtra("intent_attendance_sign_out", checkedChildren.any { it.isSignedIn })
        )
    }
}
