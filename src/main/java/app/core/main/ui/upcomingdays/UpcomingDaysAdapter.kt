/*
 * Binds each attendance day to a row showing its date, its status and two buttons. Both buttons
 * pass the day and its position to the activity's onItemClick: save passes the signature area as
 * its view, and delete passes itself.
 */
package app.core.main.ui.upcomingdays

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childupcomingdays.UpcomingDaysActivity

/**
 * A child's attendance days of one filter ([filter] is the spinner's label). An upcoming day
 * swipes open to mark it not attending; an attended previous day still missing a signature
 * shows the agreement and a signature box to sign it.
 */
class UpcomingDaysAdapter(
    val activity: UpcomingDaysActivity,
    val filter: String,
    val reports: List<ReportEntity>
) : RecyclerView.Adapter<UpcomingDaysAdapter.Holder>() {

    /**
     * Looks up the row's views once when the row is created, so each bind reuses them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.item_upcoming_days_tv_date)
        val status: TextView = view.findViewById(R.id.item_upcoming_days_tv_status)
        val sign: View = view.findViewById(R.id.item_upcoming_days_ll_sign)
        val save: View = view.findViewById(R.id.item_upcoming_days_btn_save)
        val delete: View = view.findViewById(R.id.item_notification_btn_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_upcoming_days, parent, false))

    override fun getItemCount() = reports.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val report = reports[position]
        holder.date.text = report.attendanceDate
        // Not attending is checked first, so an absent casual day shows as absent.
        holder.status.setText(
            when {
                !report.isAttending -> R.string.absent_attendance
                report.isCasualBooking -> R.string.casual_booking
                else -> R.string.attending
            }
        )
        // Set on every bind, so a recycled row never keeps another day's signature area.
        holder.sign.visibility = if (needsSignature(report)) View.VISIBLE else View.GONE
        holder.save.setOnClickListener { activity.onItemClick(report, holder.sign, position) }
        holder.delete.setOnClickListener { activity.onItemClick(report, it, position) }
    }

    private fun needsSignature(report: ReportEntity): Boolean {
        // Compares the filter with the label's localised text, so the filter must come from that
        // same string resource.
        if (filter != activity.getString(R.string.previous_attendance) || !report.isAttending) return false
        // An attended previous day with no entries needs signing. Otherwise its last entry needs
        // both a sign-in and a sign-out signature.
        val last = report.attendances?.lastOrNull() ?: return true
        return last.signatureIn.isNullOrEmpty() || last.signatureOut.isNullOrEmpty()
    }
}
