/*
 * Presenter of the private notes list; the notes consumers reach the view through it.
 */
package app.shared.core.ui.privatenotes.list

import app.core.base.BasePresenter

class PrivateNotePresenter : BasePresenter<PrivateNoteView>()
