package app.client.core.ui.injuryreport

import android.app.Activity
import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import java.util.Calendar
import java.util.Locale

/** A date field: a tap picks a date, which the field then shows as yyyy-MM-dd. */
class DateClickListener(val activity: Activity) : View.OnClickListener {

    override fun onClick(view: View) {
        val today = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, day ->
            (view as TextView).text = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }
}
