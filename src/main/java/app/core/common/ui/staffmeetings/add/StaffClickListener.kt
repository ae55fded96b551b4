/*
 * Click handler on the add-meeting screen that starts TagPeopleActivity for a result. It passes
 * the activity's current staffList under "intent_tag_people", so the picker opens on the staff
 * chosen so far.
 */
package app.core.common.ui.staffmeetings.add

import android.content.Intent
import android.view.View
import au.com.dortelio.ui.staffmeetings.add.AddWelreVanActivity
import au.com.dortelio.ui.tagpeople.TagPeopleActivity

/**
 * Opens the staff picker with the meeting's required staff checked; the picked staff come back
 * under request code 112.
 */
class StaffClickListener(val activity: AddWelreVanActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(activity, TagPeopleActivity::class.java)
        intent.putExtra("intent_tag_people", activity.staffList)
        activity.startActivityForResult(intent, 112)
    }
}
