/*
 * GONE also frees the field's space. The typed text stays while hidden, but send only uses it when
 * the Other box is ticked.
 */
package app.client.core.ui.injuryreport

import android.view.View
import android.widget.CompoundButton
import au.com.dortelio.ui.injuryreport.InjuryReportActivity
import kotlinx.android.synthetic.main.activity_injury_report.*

/** The checklist's Other box: its free-text field shows while the box is ticked. */
class OtherCheckedListener(val activity: InjuryReportActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.injury_report_edt_nature_other.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
