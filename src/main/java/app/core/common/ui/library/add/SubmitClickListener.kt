package app.core.common.ui.library.add

import android.app.Activity
import android.view.View
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.centercheckin.CentreCheckInActivity
import lib.app.core.ui.centrecheckin.CheckInConsumer

/**
 * The submit button of a form: the attendance screen sends its PIN; the centre check-in checks
 * the staff member in, or out when they are checked in (the button is then selected).
 */
class SubmitClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (val screen = activity) {
            is AttendanceModeActivity -> screen.submitPin()
            is CentreCheckInActivity -> {
                screen.showLoading()
                CheckInConsumer.checkInOut(screen.getViewModel(), !view.isSelected)
            }
        }
    }
}
