/*
 * items is null when the request failed or returned no body; loadMore is passed back exactly as
 * the caller gave it.
 */
package app.shared.main.ui.market.list

import app.core.base.BaseView
import au.com.dortelio.entity.MarketEntity

/** The market's listing screen, given a page of items (added to the list with loadMore). */
interface MarketListingView : BaseView {
    fun showItems(items: List<MarketEntity>?, loadMore: Boolean)
}
