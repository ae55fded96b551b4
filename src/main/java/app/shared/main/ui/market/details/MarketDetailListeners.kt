/*
 * Listeners for the market item detail screen, each holding MarketItemDetailActivity and reading
 * its viewModel, views and state only when it fires. Refresh and send start requests whose answers
 * come back later to the activity. The scroll runnable reads the activity's comments list at run
 * time, so it lands on the newest comment only if it runs after that list is filled.
 */
package app.shared.main.ui.market.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.DialogHelper2
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.lanlenix.details.MarketItemDetailActivity
import au.com.dortelio.ui.view.CustomEditText

/** Pulling the screen down loads the item [itemId] and its comments again. */
class MarketDetailRefreshListener(private val activity: MarketItemDetailActivity, private val itemId: String) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.viewModel.loadItem(itemId)
        activity.viewModel.loadComments(itemId)
    }
}

/** Posts the typed comment on the item shown; an empty one is refused. */
class MarketDetailSendListener(private val activity: MarketItemDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val input = activity.findViewById<CustomEditText>(R.id.market_detail_edt_message)
        // For blank text, validateRequired shows the error on the field and returns false, so no
        // loading is shown and nothing is posted.
        if (!DialogHelper2.validateRequired(input)) return
        activity.showLoading()
        // Blanks at both ends are trimmed before posting, e.g. "  hi " is sent as "hi".
        activity.viewModel.postComment(activity.mItem.id, input.text.toString().trim())
    }
}

/** Scrolls the comments to the last one. */
class MarketDetailScrollRunnable(private val activity: MarketItemDetailActivity) : Runnable {
    override fun run() {
        if (activity.comments.isNotEmpty()) {
            // Index size - 1 is the last comment; the isNotEmpty guard keeps an empty list from
            // scrolling to -1.
            activity.findViewById<RecyclerView>(R.id.details_recycler_view).scrollToPosition(activity.comments.size - 1)
        }
    }
}
