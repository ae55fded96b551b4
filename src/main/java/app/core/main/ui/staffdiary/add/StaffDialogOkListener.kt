/*
 * Copies the checked staff from the picker's list into the activity's staff adapter, refreshes it
 * and closes the picker.
 */
package app.core.main.ui.staffdiary.add

import android.app.AlertDialog
import android.view.View
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.ui.staffcommunications.diaryadd.AddStaffDiaryActivity

/** The staff picker's OK: the checked staff become the task's staff. */
class StaffDialogOkListener(
    val activity: AddStaffDiaryActivity,
    val staffs: List<UserEntity>,
    val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Builds a new mutable list each time, so the adapter never shares the picker's list. With
        // none checked, the adapter is emptied.
        activity.staffAdapter.items = staffs.filter { it.isChecked }.toMutableList()
        activity.staffAdapter.notifyDataSetChanged()
        dialog.dismiss()
    }
}
