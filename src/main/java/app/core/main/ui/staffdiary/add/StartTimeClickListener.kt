/*
 * Chains two dialogs: choosing a date opens a time picker, and choosing a time writes both into
 * the tapped view, which must be a TextView.
 */
package app.core.main.ui.staffdiary.add

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import java.util.Calendar
import java.util.Locale

/** Picks a date, then a time, for the tapped field, which then shows them as yyyy-MM-dd HH:mm. */
open class StartTimeClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Both pickers open at the current date and time.
        val now = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, day ->
            TimePickerDialog(activity, { _, hour, minute ->
                (view as TextView).text =
                    String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute)
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}
