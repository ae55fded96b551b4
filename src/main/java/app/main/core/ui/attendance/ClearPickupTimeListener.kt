/*
 * Clears the pickup time field, which PickupTimeClickListener fills, on a click of whatever view
 * it is set on.
 */
package app.main.core.ui.attendance

import android.view.View
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.view.CustomEditText

/** Empties the estimated pickup time. */
class ClearPickupTimeListener(val activity: AttendanceModeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.findViewById<CustomEditText>(R.id.signature_edt_estimate_pickup).setText("")
    }
}
