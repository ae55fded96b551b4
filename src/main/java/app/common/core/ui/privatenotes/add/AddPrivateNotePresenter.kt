/*
 * Presenter of the new private note screen, reporting to its view.
 */
package app.common.core.ui.privatenotes.add

import app.core.base.BasePresenter

class AddPrivateNotePresenter : BasePresenter<AddPrivateNoteView>()
