/*
 * Shows the medication name field while the switch is on, and passes on whether to show the
 * children it applies to.
 */
package app.main.core.ui.attendance

import android.view.View
import android.widget.CompoundButton
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.view.CustomEditText

/**
 * Medication given today: asks for the medication's name, and with two or more children ticked
 * shows whom it applies to.
 */
class MedicationCheckedListener(val activity: AttendanceModeActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.findViewById<CustomEditText>(R.id.signature_edt_medication_name).visibility =
            if (isChecked) View.VISIBLE else View.GONE
        // With the switch on, two ticked children show it and one does not; no adapter counts as
        // none ticked.
        activity.setMedicationVisible(isChecked && (activity.childAdapter?.checkedChildren?.size ?: 0) >= 2)
    }
}
