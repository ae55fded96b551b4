/*
 * Listeners for the library details screen: send posts the comment through the activity's view
 * model, and pull-to-refresh reloads the entries.
 */
package shared.app.core.ui.library.details

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.DialogHelper2
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.library.details.LibraryDetailsActivity
import au.com.dortelio.ui.view.CustomEditText

/** Sends the typed comment on the item [itemId]; an empty one is refused. */
class SendClickListener(private val activity: LibraryDetailsActivity, private val itemId: String) : View.OnClickListener {
    override fun onClick(view: View) {
        val input = activity.findViewById<CustomEditText>(R.id.details_edt_message)
        // When validateRequired rejects the field, nothing is sent.
        if (!DialogHelper2.validateRequired(input)) return
        // The text is trimmed before sending, so surrounding spaces are not posted.
        activity.viewModel.sendMessage(itemId, input.text.toString().trim())
    }
}

/** Pulling the entries down loads them again. */
class LibraryRefreshListener(private val activity: LibraryDetailsActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The spinner stops before the reload starts.
        activity.findViewById<SwipeRefreshLayout>(R.id.library_detail_refresh_layout).isRefreshing = false
        activity.loadLibraryEntries()
    }
}
