/*
 * Swipe-to-refresh handler for the private notes screen: a pull hands the reload to the activity.
 */
package app.shared.core.ui.privatenotes.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.privatenotes.list.PrivateNoteActivity

/** Pulling the list down loads the notes again. */
class PrivateNoteRefreshListener(val activity: PrivateNoteActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The swipe spinner is stopped as soon as the pull happens, not when the notes arrive.
        activity.findViewById<SwipeRefreshLayout>(R.id.private_note_refresh).isRefreshing = false
        activity.loadNotes()
    }
}
