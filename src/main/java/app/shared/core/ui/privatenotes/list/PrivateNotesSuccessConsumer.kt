/*
 * Success handler for the private notes request: it hides loading and passes the notes to the
 * view, and does nothing once the view is gone.
 */
package app.shared.core.ui.privatenotes.list

import au.com.dortelio.entity.ReportEntity
import io.reactivex.functions.Consumer

class PrivateNotesSuccessConsumer(val presenter: PrivateNotePresenter) : Consumer<List<ReportEntity>> {
    override fun accept(notes: List<ReportEntity>) {
        presenter.view?.hideLoading()
        presenter.view?.showNotes(notes)
    }
}
