package app.shared.core.ui.privatenotes.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.ViewIds
import au.com.dortelio.ui.privatenotes.list.PrivateNoteActivity

/** Pulling the list down loads the notes again. */
class PrivateNoteRefreshListener(val activity: PrivateNoteActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<SwipeRefreshLayout>(ViewIds.private_note_refresh).isRefreshing = false
        activity.loadNotes()
    }
}
