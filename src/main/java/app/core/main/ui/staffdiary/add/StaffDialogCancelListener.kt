/*
 * Dismisses the staff picker without touching the adapter, so checks made in it are not applied.
 */
package app.core.main.ui.staffdiary.add

import android.app.AlertDialog
import android.view.View

/** The staff picker's Cancel: closes it and keeps the task's staff. */
class StaffDialogCancelListener(val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
