/*
 * Listeners for MarketListingActivity. The filter button's popup menu sends its choice to the
 * activity, which is the menu's item listener. A refresh calls loadItems with only the filter the
 * activity holds at that moment, leaving the other arguments at their defaults.
 */
package app.shared.main.ui.market.list

import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.lanlenix.list.MarketListingActivity

/** The filter button: a menu of the market's filters, answered by the listing screen. */
class MarketListingFilterListener(private val activity: MarketListingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val popup = PopupMenu(activity, view)
        popup.inflate(R.menu.menu_market_filter)
        popup.setOnMenuItemClickListener(activity)
        popup.show()
    }
}

/** Pulling the list down loads it again with the current filter. */
class MarketListingRefreshListener(private val activity: MarketListingActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.viewModel.loadItems(filter = activity.filter)
    }
}
