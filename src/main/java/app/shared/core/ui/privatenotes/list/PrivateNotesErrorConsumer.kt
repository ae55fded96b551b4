/*
 * Error handler for the private notes request: it hides loading and shows the network error, and
 * does nothing once the view is gone.
 */
package app.shared.core.ui.privatenotes.list

import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

class PrivateNotesErrorConsumer(val presenter: PrivateNotePresenter) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.showMessageRes(R.string.msg_network_error)
    }
}
