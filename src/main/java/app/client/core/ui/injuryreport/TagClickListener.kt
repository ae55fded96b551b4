package app.client.core.ui.injuryreport

import android.app.Activity
import android.content.Intent
import android.view.View
import au.com.dortelio.ui.tagpeople.TagPeopleActivity

/**
 * Opens the staff picker for a screen's tags. The picked staff come back to the screen's
 * onActivityResult under request code 101, in the "intent_tag_people" extra.
 */
class TagClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivityForResult(Intent(activity, TagPeopleActivity::class.java), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 101
    }
}
