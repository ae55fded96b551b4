/*
 * Builds a plain AlertDialog with a numeric password field. OK passes the text to the listener,
 * and Cancel just closes the dialog.
 */
package app.main.core.util.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText
import au.com.dortelio.jennyskindergarten.R

/** Asks for a PIN in a dialog titled with [titleRes]; the PIN entered goes to the listener. */
class PinDialogHelper {
    interface Listener {
        /**
         * The title resource comes back with the PIN, so one listener can serve several PIN
         * dialogs.
         */
        fun onPinEntered(pin: String, titleRes: Int)
    }

    fun show(context: Context, titleRes: Int, listener: Listener) {
        val input = EditText(context)
        // Accepts digits only and masks them as they are typed.
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The PIN may be empty; nothing checks it before the listener gets it.
        AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> listener.onPinEntered(input.text.toString(), titleRes) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
