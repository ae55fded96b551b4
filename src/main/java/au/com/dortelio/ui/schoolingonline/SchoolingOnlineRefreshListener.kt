/*
 * Clears the pull-to-refresh spinner at once and asks the screen's view model to load the videos
 * again, so the spinner never waits for the request.
 */
package au.com.dortelio.ui.schoolingonline

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R

/** Pulling the videos down loads them again. */
class SchoolingOnlineRefreshListener(private val activity: SchoolingOnlineActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<SwipeRefreshLayout>(R.id.schooling_online_refresh_layout).isRefreshing = false
        activity.viewModel.loadFeeds()
    }
}
