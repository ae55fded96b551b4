/*
 * Empties the activity's shared media list, then redraws the media view so it matches the now
 * empty list.
 */
package app.core.main.ui.staffdiary.add

import android.view.View
import au.com.dortelio.ui.staffcommunications.diaryadd.AddStaffDiaryActivity

/** Drops the media attached to the entry. */
class ClearMediaClickListener(val activity: AddStaffDiaryActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.mMedias.clear()
        activity.updateMediaView()
    }
}
