/*
 * Screen contract for the message board list: its pages of messages, whether mark-all-read shows,
 * and a retry after a failed load.
 */
package app.core.shared.ui.messageboard.list

import app.core.base.BaseView
import au.com.dortelio.entity.MediaEntity

interface MessageListView : BaseView {
    /** A page of messages (added to the list when [isLoadMore]); null when there is nothing to show. */
    fun onMessagesLoaded(items: List<MediaEntity>?, isLoadMore: Boolean)

    fun showMarkAllRead(isShow: Boolean)

    fun onRetry()
}
