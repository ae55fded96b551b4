package app.client.core.ui.injuryreport

import android.app.Activity
import android.view.View
import au.com.dortelio.ui.staffcommunications.diary.StaffDiaryActivity

/** The toolbar's filter button: narrows what the screen lists. */
class FilterClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity is StaffDiaryActivity) {
            activity.mAdapter.showTypeFilter()
        }
    }
}
