/*
 * Clears the pull spinner at once, so it never waits on the load, then asks the screen's view
 * model to load the summaries for the child id it was built with.
 */
package app.shared.core.ui.developmentalsummary.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.developmentalsummary.list.DevelopmentalSummaryActivity

/** Pulling the list down loads the child's summaries again. */
class DevelopmentalSummaryRefreshListener(val activity: DevelopmentalSummaryActivity, val childId: String) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<SwipeRefreshLayout>(R.id.dev_summary_refresh_layout).isRefreshing = false
        activity.getViewModel().loadSummary(childId)
    }
}
