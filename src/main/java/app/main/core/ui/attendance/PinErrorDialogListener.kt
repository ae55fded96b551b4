/*
 * Runs on the error dialog's button, whichever was pressed, then clears the PIN field and puts
 * focus back so the next PIN can be typed at once.
 */
package app.main.core.ui.attendance

import android.content.DialogInterface
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.view.CustomEditText

/** After a refused PIN, empties the PIN field for the next try. */
class PinErrorDialogListener(val activity: AttendanceModeActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.findViewById<CustomEditText>(R.id.attendance_edt_code).apply {
            setText("")
            requestFocus()
        }
    }
}
