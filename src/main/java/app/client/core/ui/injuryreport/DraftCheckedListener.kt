/*
 * Stores the box's state on the activity's injury entity as the string yes or no, at every toggle.
 */
package app.client.core.ui.injuryreport

import android.widget.CompoundButton
import au.com.dortelio.ui.injuryreport.InjuryReportActivity

/** The draft box: a report sent as a draft is kept as "yes". */
class DraftCheckedListener(val activity: InjuryReportActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.injury.draft = if (isChecked) "yes" else "no"
    }
}
