/*
 * Binds each ReportEntity to a row showing the child's name, with a checkbox that appears only in
 * signing mode. The adapter owns the ticks in selectedItems, which OnSignInClickListener reads
 * when the parent signs. Every tick or untick broadcasts whether any ticked child is signed in
 * now, judged from that child's last attendance.
 */
package app.casual.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.parentsignchildrenin.ParentSignChildrenInActivity

/**
 * A parent's children with today's attendance. With [isSign] each child can be ticked for
 * signing, and the screen is told (intent_filter_attendance) whether the ticked children are
 * signed in now, so are to be signed out. Without it, a tap opens the child's medication form.
 */
class ChildAttendanceAdapter(
    val activity: ParentSignChildrenInActivity,
    val reports: List<ReportEntity>,
    val isSign: Boolean
) : RecyclerView.Adapter<ChildAttendanceAdapter.Holder>() {
    /**
     * Ticked reports in tick order; membership is tested with equals.
     */
    val selectedItems = ArrayList<ReportEntity>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.item_attendance_child_cb)
        val name: TextView = view.findViewById(R.id.item_attendance_child_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_attendance_child, parent, false))

    override fun getItemCount() = reports.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val report = reports[position]
        holder.name.text = report.child
        holder.check.visibility = if (isSign) View.VISIBLE else View.GONE
        // Set on every bind because a recycled holder still shows the previous row's tick.
        holder.check.isChecked = report in selectedItems
        if (isSign) {
            holder.check.setOnClickListener {
                // remove returns false when the report was not ticked, so one tap toggles it:
                // added if absent, dropped if present.
                if (!selectedItems.remove(report)) selectedItems.add(report)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    Intent("intent_filter_attendance")
                        .putExtra("intent_attendance_sign_out", selectedItems.any { isSignedIn(it) })
                )
            }
            // A row tap goes through the checkbox, which flips its own tick and runs the same
            // toggle and broadcast.
            holder.itemView.setOnClickListener { holder.check.performClick() }
        } else {
            holder.itemView.setOnClickListener { activity.onItemClick(report, it, position) }
        }
    }

    /** Signed in today and not yet out. */
    private fun isSignedIn(report: ReportEntity): Boolean {
        // A null or empty attendance list means not signed in. Example: a last entry with
        // signatureIn set and signatureOut empty gives true; with both set it gives false.
        val last = report.attendances?.lastOrNull() ?: return false
        return !last.signatureIn.isNullOrEmpty() && last.signatureOut.isNullOrEmpty()
    }
}
