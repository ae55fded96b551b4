/*
 * Forwards each pull of the swipe-refresh layout to the activity's loadMessages, and keeps no
 * state of its own.
 */
package app.core.shared.ui.messageboard.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.ui.messageboard.list.MessageListActivity

/** Pulling the list down loads its first page again. */
class MessageRefreshListener(val activity: MessageListActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.loadMessages()
    }
}
