/*
 * Invoked as a plain function; it only sets pendingUpload to true, and nothing here clears it
 * again.
 */
package app.client.core.ui.injuryreport

import au.com.dortelio.ui.injuryreport.InjuryReportActivity

/** Cancelling the sending dialog drops the uploads still under way, so the report is not sent. */
class LoadingDialogListener(val activity: InjuryReportActivity) : () -> Unit {

    override fun invoke() {
        activity.pendingUpload = true
    }
}
