/*
 * Passes the apologies list to the activity's attendance dialog under the R.string.apologies
 * title. The list is held by reference, so changes made to it after construction show in the
 * dialog.
 */
package app.welrevan

import android.view.View
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.staffmeetings.details.WelreVanDetailsActivity

/** The apologies count: shows who sent apologies for the meeting. */
class ApologyClickListener(
    val activity: WelreVanDetailsActivity,
    val list: MutableList<UserEntity>
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showAttendanceDialog(list, R.string.apologies)
    }
}
