/*
 * Opens a DatePickerDialog on today's date with each click. The chosen day is formatted once, and
 * that same string becomes the view's text and tag.
 */
package app.shared.core.ui.notattending

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.notattending.NotAttendingActivity
import java.util.Calendar
import java.util.Locale

/** Picks the day not attended; it is shown and kept in the date view's tag (yyyy-MM-dd). */
class DatePickerClickListener(val activity: NotAttendingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val today = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, day ->
            activity.findViewById<TextView>(R.id.not_attendance_tv_date).apply {
                // Picker months count from 0, hence month + 1. Locale.US keeps ASCII digits, and
                // %02d pads day 5 to 05 while a four-digit year is unchanged.
                text = String.format(Locale.US, "%02d-%02d-%02d", year, month + 1, day)
                tag = text.toString()
            }
        }, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]).show()
    }
}
