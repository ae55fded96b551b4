/*
 * Ignores which box changed and its new state; updateMedicalDetailsVisibility recomputes from the
 * activity, so one instance can serve both boxes.
 */
package app.client.core.ui.injuryreport

import android.widget.CompoundButton
import au.com.dortelio.ui.injuryreport.InjuryReportActivity

/** The medical attention box: shows the details field while it or the emergency services box is ticked. */
class MedicalCheckedListener(val activity: InjuryReportActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.updateMedicalDetailsVisibility()
    }
}
