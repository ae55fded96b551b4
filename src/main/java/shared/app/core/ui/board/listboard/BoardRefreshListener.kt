/*
 * Swipe-to-refresh listener for the boards screen.
 */
package shared.app.core.ui.board.listboard

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.board.listboard.ListBoardActivity

/** Pulling the list down loads the boards again. */
class BoardRefreshListener(val activity: ListBoardActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The pull spinner is stopped before loadBoards starts, so it closes at once rather than
        // being left to the load.
        activity.findViewById<SwipeRefreshLayout>(R.id.list_board_refresh_layout).isRefreshing = false
        activity.loadBoards()
    }
}
