/*
 * The timer fires on its own thread, so the reload is posted through the handler and runs on the
 * handler's thread.
 */
package au.com.dortelio.ui.attendancemode

import android.os.Handler
import java.util.TimerTask

/** Reloads the attendance screen's data on the main thread, each time the timer fires. */
class RefreshTimerTask(val handler: Handler, val activity: AttendanceModeActivity) : TimerTask() {
    override fun run() {
        handler.post { activity.loadAttendance() }
    }
}
