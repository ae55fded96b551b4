/*
 * Builds the report page picker on each click from the stored config flags, then opens a new
 * ReportActivity with the picked page's title as the "intent_report_page" extra.
 */
package app.shared.core.ui.report.reports

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.report.reports.ReportActivity
import au.com.dortelio.util.AppPrefs

/**
 * Offers the report pages that the centre's config flags allow (attendance, bottles and sunscreen
 * each have a flag), and opens the page picked.
 */
class ReportFilterClickListener(private val activity: ReportActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val prefs = AppPrefs.preferences
        val pages = ArrayList<Int>()
        // A missing preference store or an unset flag counts as off. Example: with only the bottle
        // flag on, the list reads daily information, bottles, nappy changes, sleep check,
        // temperature checks.
        if (prefs?.getBoolean("PREF_CONFIG_ATTENDANCE_ON_TASKS", false) == true) pages.add(R.string.title_attendance)
        pages.add(R.string.daily_info)
        if (prefs?.getBoolean("PREF_CONFIG_BOTTLE_FEATURE", false) == true) pages.add(R.string.title_bottle)
        pages.add(R.string.nappy_changes)
        pages.add(R.string.sleep_check)
        if (prefs?.getBoolean("PREF_CONFIG_SUNSCREEN_REPORT", false) == true) pages.add(R.string.sunscreen_application)
        pages.add(R.string.temperature_checks)
        // The picked index is mapped back to this localised title text, and that text, not the
        // resource id, is what the extra carries.
        val titles = pages.map { activity.getString(it) }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.title_report_pages)
            .setItems(titles) { _, which ->
                activity.startActivity(Intent(activity, ReportActivity::class.java).putExtra("intent_report_page", titles[which]))
            }
            .show()
    }
}
