/*
 * The popup is built and filled by the activity; this click only shows it, whatever view was
 * tapped.
 */
package app.client.core.ui.injuryreport

import android.view.View
import au.com.dortelio.ui.injuryreport.InjuryReportActivity

/** Opens the list of the tagged child's parents under the parent notified field. */
class ParentDropDownListener(val activity: InjuryReportActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.parentPopup.show()
    }
}
