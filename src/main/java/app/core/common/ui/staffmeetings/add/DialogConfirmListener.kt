/*
 * Click handler for the media check's dialog. isValid is fixed when the dialog is built, so the
 * button either starts activity.uploadMedia or ends the loading state without saving.
 */
package app.core.common.ui.staffmeetings.add

import android.content.DialogInterface
import au.com.dortelio.ui.staffmeetings.add.AddWelreVanActivity

/** OK on the media check's message: uploads when the media may go, else stops the save. */
class DialogConfirmListener(val isValid: Boolean, val activity: AddWelreVanActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (isValid) activity.uploadMedia() else activity.hideLoading()
    }
}
