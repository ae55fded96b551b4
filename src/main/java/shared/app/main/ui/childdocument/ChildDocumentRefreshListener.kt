/*
 * A pull to refresh turns the swipe spinner off at once and asks the view model again for the
 * activity's childId; the view model's load then calls showLoading on the view.
 */
package shared.app.main.ui.childdocument

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childdocument.ChildDocumentActivity

/** Pulling the documents list down loads the child's documents again. */
class ChildDocumentRefreshListener(val activity: ChildDocumentActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<SwipeRefreshLayout>(R.id.child_document_refresh_layout).isRefreshing = false
        activity.getViewModel().loadDocuments(activity.childId)
    }
}
