/*
 * Reacts to the emergency services box by asking the screen to recompute the details field's
 * visibility. isChecked is not used here; the screen's own method decides from the boxes.
 */
package app.client.core.ui.injuryreport

import android.widget.CompoundButton
import au.com.dortelio.ui.injuryreport.InjuryReportActivity

/** The emergency services box: shows the details field while it or the medical attention box is ticked. */
class ServiceCheckedListener(val activity: InjuryReportActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.updateMedicalDetailsVisibility()
    }
}
