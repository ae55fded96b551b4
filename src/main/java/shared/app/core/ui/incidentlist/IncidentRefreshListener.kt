/*
 * Swipe-to-refresh listener for the injury list.
 */
package shared.app.core.ui.incidentlist

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.injurylist.IncidentListActivity

/** Pulling the list down loads the reports of the picked status again. */
class IncidentRefreshListener(val activity: IncidentListActivity) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        activity.loadIncidentsByStatus()
        // Stopped as soon as loadIncidentsByStatus returns; this listener waits for nothing else.
        activity.findViewById<SwipeRefreshLayout>(R.id.incident_list_srl).isRefreshing = false
    }
}
