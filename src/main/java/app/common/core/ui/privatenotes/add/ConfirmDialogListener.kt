package app.common.core.ui.privatenotes.add

import android.content.DialogInterface
import au.com.dortelio.ui.privatenotes.add.AddPrivateNoteActivity

/** OK on the media check's message: uploads when the media may go, else stops the save. */
class ConfirmDialogListener(val isValid: Boolean, val activity: AddPrivateNoteActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (isValid) activity.uploadMediaAndSave() else activity.hideLoading()
    }
}
