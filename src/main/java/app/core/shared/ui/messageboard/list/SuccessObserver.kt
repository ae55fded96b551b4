/*
 * Receives the unread messages and shows mark-all-read only when the list is non-empty, if a view
 * is attached.
 */
package app.core.shared.ui.messageboard.list

import au.com.dortelio.entity.MediaEntity
import io.reactivex.functions.Consumer

/** The unread messages: mark all read is offered while there are any. */
class SuccessObserver(val viewModel: MessageListViewModel) : Consumer<List<MediaEntity>> {
    override fun accept(unread: List<MediaEntity>) {
        viewModel.view?.showMarkAllRead(unread.isNotEmpty())
    }
}
