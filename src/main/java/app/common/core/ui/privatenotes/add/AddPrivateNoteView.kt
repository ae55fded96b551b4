/*
 * The new private note screen, told whether the note was saved.
 */
package app.common.core.ui.privatenotes.add

import app.core.base.BaseView

interface AddPrivateNoteView : BaseView {
    fun onNoteSaved(isSaved: Boolean)
}
