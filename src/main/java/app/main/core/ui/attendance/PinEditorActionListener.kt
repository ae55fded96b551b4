/*
 * Submits the PIN for any editor action of the field, since actionId is not checked, and returns
 * true to mark the action handled.
 */
package app.main.core.ui.attendance

import android.view.KeyEvent
import android.widget.TextView
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity

/** The keyboard's done key sends the PIN. */
class PinEditorActionListener(val activity: AttendanceModeActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        activity.submitPin()
        return true
    }
}
