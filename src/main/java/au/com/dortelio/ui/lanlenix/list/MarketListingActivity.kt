/*
 * Shows market listings in a staggered grid and loads pages through the view model with the
 * current filter string. initView wires pull-to-refresh, the filter button and an infinite-scroll
 * listener that requests the next page from the current item count. showItems either appends a
 * page or, on a fresh load, rebuilds the layout manager and adapter. The filter popup sets filter
 * and reloads, and item taps open either the edit screen or the detail screen.
 */
package au.com.dortelio.ui.lanlenix.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.shared.main.ui.market.list.MarketListingAdapter
import app.shared.main.ui.market.list.MarketListingFilterListener
import app.shared.main.ui.market.list.MarketListingPresenter
import app.shared.main.ui.market.list.MarketListingRefreshListener
import app.shared.main.ui.market.list.MarketListingView
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.casual.ui.view.scroll.LoadMoreScrollListener
import app.util.DialogHelper2
import au.com.dortelio.entity.MarketEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.lanlenix.add.AddSellItemActivity
import au.com.dortelio.ui.lanlenix.details.MarketItemDetailActivity
import kotlinx.android.synthetic.main.activity_buy_swap_sell.*
import java.io.Serializable

class MarketListingActivity :
    BaseViewModelActivity<MarketListingView, MarketListingPresenter>(),
    MarketListingView,
    ItemClickListener,
    PopupMenu.OnMenuItemClickListener {

    /**
     * Every loaded item in order; its size is the offset for the next page.
     */
    var items = ArrayList<MarketEntity>()
    var listAdapter = MarketListingAdapter(this, null)
    /**
     * Sent with every load; onMenuItemClick sets it, and load-more reuses it, so later pages keep
     * the chosen filter.
     */
    var filter = "latest"

    override fun getLayoutId() = R.layout.activity_buy_swap_sell

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        buy_swap_sell_swipe.setOnRefreshListener(MarketListingRefreshListener(this))
        buy_swap_sell_recycler_view.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                buy_swap_sell_swipe.isRefreshing = true
                // The offset is the count already held, so with 20 items loaded the next request
                // starts at 20.
                viewModel.loadItems(true, filter, items.size)
            }

            override fun onScrollUp() {
            }

            override fun onScrollDown() {
            }

            override fun onScrollStop() {
            }
        })
        toolbar_btn_filter.setOnClickListener(MarketListingFilterListener(this))
        buy_swap_sell_swipe.isRefreshing = true
        viewModel.loadItems(filter = filter)
    }

    override fun showItems(items: List<MarketEntity>?, loadMore: Boolean) {
        // The spinner is cleared even when the page is empty, which also ends a load-more with no
        // results. An empty fresh load (a filter with no items) still replaces the list.
        buy_swap_sell_swipe.isRefreshing = false
        // && binds tighter than ||, so loadMore only matters for an empty page.
        if (items == null || items.isEmpty() && loadMore) return
        if (loadMore) {
            if (items.isNotEmpty()) {
                this.items.addAll(items)
                val adapter = listAdapter
                // Only the new range is announced: if adapter.items holds 30 after a page of 10,
                // insertion starts at 30 - 10 = 20; an adapter with no data set starts at 0.
                val startPosition = if (adapter.dataSet.isNullOrEmpty()) 0 else adapter.items.size - items.size
                adapter.replaceAll(this.items)
                adapter.notifyItemRangeInserted(startPosition, items.size)
            }
        } else {
            this.items = items as ArrayList<MarketEntity>
            // the tablet variant of layout_tablet contains a view with this id
            val isTabletView = LayoutInflater.from(this).inflate(
                R.layout.layout_tablet,
                null
            )
                .findViewById<View>(R.id.layout_tablet)
            // Four columns when the inflated tablet layout has the marker view, otherwise two.
            val spanCount = if (isTabletView != null) 4 else 2
            buy_swap_sell_recycler_view.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
            // A fresh load builds a new adapter around the new list, so later load-more calls
            // update the adapter that is attached.
            listAdapter = MarketListingAdapter(this, this.items)
            buy_swap_sell_recycler_view.adapter = listAdapter
        }
    }

    override fun onCloseClick() {
        DialogHelper2.showMessage(this, getString(R.string.swap_shop_information))
    }

    override fun onToolbarRightClick() {
        startActivity(Intent(this, AddSellItemActivity::class.java))
    }

    override fun setupToolbar() {
        super<BaseViewModelActivity>.setupToolbar()
        toolbar_btn_left.setImageResource(R.drawable.ic_action_information)
        toolbar_btn_right.setImageResource(R.drawable.ic_action_add)
        toolbar_btn_filter.visibility = View.VISIBLE
        toolbar_txt_title.setText(R.string.swap_shop)
    }

    override fun getViewModelClass(): Class<MarketListingPresenter> {
        return MarketListingPresenter::class.java
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Any other id, including a null menu item, falls back to "latest".
        filter = when (menuItem?.itemId) {
            R.id.market_filter_oldest -> "oldest"
            R.id.market_filter_free_item -> "free"
            R.id.market_filter_my_items -> "myitems"
            R.id.market_filter_my_centre -> "centre"
            else -> "latest"
        }
        buy_swap_sell_swipe.isRefreshing = true
        // Unlike onLoadMore, this passes no load-more flag or offset.
        viewModel.loadItems(filter = filter)
        return false
    }

    companion object {

        const val DEFAULT_POSITION = 0

    }

    override fun onItemClick(item: Any?, itemView: View, position: Int) {
        item as MarketEntity
        // The edit button inside a card opens the add/edit screen with the item; a tap anywhere
        // else opens the detail screen by item id.
        if (itemView.id == R.id.item_buy_swap_sell_btn_edit) {
            val intent = Intent(this, AddSellItemActivity::class.java).apply {
                putExtra("intent_program_detail", item as Serializable)
            }
            startActivity(intent)
        } else {
            val intent = Intent(this, MarketItemDetailActivity::class.java)
            // MarketItemDetailActivity reads its item id from this same extra key.
            intent.putExtra("intent_curriculum_program_id", item.id)
            startActivity(intent)
        }

    }

}
