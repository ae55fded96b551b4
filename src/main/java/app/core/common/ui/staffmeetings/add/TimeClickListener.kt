package app.core.common.ui.staffmeetings.add

import android.app.Activity
import android.app.TimePickerDialog
import android.view.View
import android.widget.TextView
import java.util.Calendar
import java.util.Locale

/** Picks a time of day for the tapped field, which then shows it as HH:mm. */
class TimeClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        val now = Calendar.getInstance()
        TimePickerDialog(activity, { _, hour, minute ->
            (view as TextView).text = String.format(Locale.US, "%02d:%02d", hour, minute)
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
    }
}
