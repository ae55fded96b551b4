/*
 * Closes the given dialog on a click of any view it is set on.
 */
package app.main.core.ui.attendance

import android.app.Dialog
import android.view.View

/** Closes the dialog. */
class DismissDialogListener(val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
