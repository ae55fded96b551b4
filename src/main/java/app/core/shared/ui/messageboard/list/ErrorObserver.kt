/*
 * When the unread messages can't be fetched, this hides mark-all-read on the view, if one is
 * attached.
 */
package app.core.shared.ui.messageboard.list

import io.reactivex.functions.Consumer

/** Without the unread messages, mark all read is not offered. */
class ErrorObserver(val viewModel: MessageListViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.showMarkAllRead(false)
    }
}
