/*
 * Refresh and menu handlers for the library listing screen, each holding the LibraryActivity and
 * writing to it. A pull-to-refresh or a choice in either popup ends in activity.loadItems(false).
 * The sort menu sets activity.sortBy and the tag menu sets activity.defaultFilter before that
 * call, so the load sees the new value.
 */
package app.core.common.ui.library.listing

import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.library.listing.LibraryActivity

/** Pulling the library list down loads it again from the first page. */
class RefreshListener(private val activity: LibraryActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The refresh spinner is turned off straight away, not when the load ends.
        activity.findViewById<SwipeRefreshLayout>(R.id.library_list_refresh_layout).isRefreshing = false
        activity.loadItems(false)
    }
}

/** The sort button: newest first or by title; the list loads again in the chosen order. */
class FilterButtonListener(private val activity: LibraryActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val popup = PopupMenu(activity, view)
        popup.menu.add(0, 0, 0, R.string.library_sort_latest)
        popup.menu.add(0, 1, 1, R.string.library_sort_title)
        popup.setOnMenuItemClickListener {
            // Item id 1 maps to "title"; id 0, and any other id, maps to "latest".
            activity.sortBy = if (it.itemId == 1) "title" else "latest"
            activity.loadItems(false)
            true
        }
        popup.show()
    }
}

/** The filter button: all items or those of one tag; the list loads again with that filter. */
class VideoButtonListener(private val activity: LibraryActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val popup = PopupMenu(activity, view)
        val tags = activity.viewModel.tags
        // Index i of filters matches menu item id i: with tags [a, b], filters is [all, a, b], so
        // item id 2 selects "b". The tags are read once here, so the ids stay in step with this
        // list even if viewModel.tags changes while the popup is open.
        val filters = listOf("all") + tags
        popup.menu.add(0, 0, 0, R.string.library_filter_all)
        tags.forEachIndexed { index, tag -> popup.menu.add(0, index + 1, index + 1, tag) }
        popup.setOnMenuItemClickListener {
            activity.defaultFilter = filters[it.itemId]
            activity.loadItems(false)
            true
        }
        popup.show()
    }
}
