/*
 * RxJava error handler for changing a message: it reports failure with the error's message, or an
 * empty text.
 */
package app.main.core.ui.messageboard.add

import io.reactivex.functions.Consumer

class UpdateMessageErrorConsumer(val viewModel: AddMessageViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.onPostResult(false, error.message ?: "")
    }
}
