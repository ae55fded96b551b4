/*
 * RxJava error handler for cancelling a casual booking: any throwable ends as a cancel that did
 * not happen.
 */
package app.main.core.ui.casual

import io.reactivex.functions.Consumer

/** A cancel that did not reach the server: shown as not cancelled. */
class CasualBookingErrorHandler(private val viewModel: CasualDetailViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // No date is known here, so an empty one is passed.
        viewModel.view?.showCancelResult(false, "")
    }
}
