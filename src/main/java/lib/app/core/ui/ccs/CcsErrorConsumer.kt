/*
 * Stops the loading indicator and shows the throwable's message, or a blank one when it has none.
 */
package lib.app.core.ui.ccs

import io.reactivex.functions.Consumer

/** Shows a failed entitlements load as a message. */
class CcsErrorConsumer(private val viewModel: CcsViewModel) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessage(t.message ?: "")
    }
}
