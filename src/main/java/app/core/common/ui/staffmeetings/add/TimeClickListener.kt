/*
 * Fills a tapped TextView from Android's picker dialogs. onClick makes one Calendar, and the
 * pickTime lambda shows a 24-hour TimePickerDialog that writes hour and minute into it and formats
 * it. On UploadChildDocumentActivity a DatePickerDialog runs first and calls pickTime once a date
 * is chosen, so both dialogs fill the same Calendar.
 */
package app.core.common.ui.staffmeetings.add

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import au.com.dortelio.ui.childdocument.add.UploadChildDocumentActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a time of day for the tapped field, which then shows it as HH:mm. On a child document's
 * upload the date is picked first, and the field shows yyyy-MM-dd HH:mm.
 */
class TimeClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Starts at the current date and time, which both dialogs open on.
        val selected = Calendar.getInstance()
        val pickTime = {
            TimePickerDialog(activity, { _, hour, minute ->
                selected.set(Calendar.HOUR_OF_DAY, hour)
                selected.set(Calendar.MINUTE, minute)
                // Locale.US keeps the digits ASCII whatever the device locale; for example 9:05
                // shows as 09:05.
                val format = if (activity is UploadChildDocumentActivity) "yyyy-MM-dd HH:mm" else "HH:mm"
                (view as TextView).text = SimpleDateFormat(format, Locale.US).format(selected.time)
            }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show()
        }
        // Every other activity skips the date and picks only the time.
        if (activity !is UploadChildDocumentActivity) {
            pickTime()
            return
        }
        // DatePickerDialog months are zero-based like Calendar's, so year, month and day go into
        // the Calendar unchanged.
        DatePickerDialog(activity, { _, year, month, day ->
            selected.set(year, month, day)
            pickTime()
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)).show()
    }
}
