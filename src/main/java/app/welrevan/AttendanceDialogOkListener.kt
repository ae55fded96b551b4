/*
 * Dismisses the dialog given at construction when the view it is set on is tapped.
 */
package app.welrevan

import android.app.AlertDialog
import android.view.View

class AttendanceDialogOkListener(val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
