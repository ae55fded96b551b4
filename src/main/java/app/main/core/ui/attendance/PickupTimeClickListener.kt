/*
 * Opens a 24-hour time picker at the current time and writes the choice into the pickup field.
 */
package app.main.core.ui.attendance

import android.app.TimePickerDialog
import android.view.View
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.view.CustomEditText
import java.util.Calendar
import java.util.Locale

/** Picks the estimated pickup time (HH:mm) with a time picker. */
class PickupTimeClickListener(val activity: AttendanceModeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val now = Calendar.getInstance()
        // Two-digit padding in the US locale: hour 9 and minute 5 become 09:05, with Latin digits
        // whatever the device language.
        TimePickerDialog(activity, { _, hour, minute ->
            activity.findViewById<CustomEditText>(R.id.signature_edt_estimate_pickup)
                .setText(String.format(Locale.US, "%02d:%02d", hour, minute))
        }, now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], true).show()
    }
}
