/*
 * Shows a paged, searchable list of library entries in a RecyclerView, with toolbar buttons for
 * sorting, filtering, adding an entry and opening an entry's details. initViews wires the list,
 * search box and toolbar listeners and registers the activity as the presenter's view. It then
 * requests the tags and the first page. Each loadItems call builds a request from the search text,
 * defaultFilter, sortBy and stored preference values, runs it on the io scheduler and observes the
 * result on the main thread. Pages come back through showItems, which replaces the list on a fresh
 * load and appends on load-more, so the list's size is always the next page's offset.
 */
package au.com.dortelio.ui.library.listing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.api.ApiProvider
import app.core.common.ui.library.listing.FilterButtonListener
import app.core.common.ui.library.listing.LibraryAdapter
import app.core.common.ui.library.listing.LibraryView
import app.core.common.ui.library.listing.LoadItemsError
import app.core.common.ui.library.listing.LoadItemsSuccess
import app.core.common.ui.library.listing.LoadTagsError
import app.core.common.ui.library.listing.LoadTagsSuccess
import app.core.common.ui.library.listing.RefreshListener
import app.core.common.ui.library.listing.LibraryPresenter
import app.core.common.ui.library.listing.VideoButtonListener
import app.core.common.ui.widget.ListItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.casual.ui.view.scroll.LoadMoreScrollListener
import app.core.common.ui.widget.search.SearchCallback
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.entity.LibraryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.library.add.AddLibraryItemActivity
import au.com.dortelio.ui.library.details.LibraryDetailsActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.GridLayoutManagerWrapper
import au.com.dortelio.ui.view.searchview.SearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LibraryActivity : BaseViewModelActivity<LibraryView, LibraryPresenter>(), LibraryView,
    ItemClickListener {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Stays null until the first showItems call; its size becomes the offset for the next
     * load-more request.
     */
    private var libraryItems: ArrayList<LibraryEntity>? = null
    private var tags: MutableList<String>? = null
    /**
     * Sent as the keyword only when the search box is empty, and read again on every loadItems
     * call.
     */
    var defaultFilter: String = "all"
    /**
     * Passed unchanged as the sort argument of every item request.
     */
    var sortBy: String = "latest"
    /**
     * Built with this activity, which also implements ItemClickListener; the list is handed to it
     * only in showItems.
     */
    private val adapter = LibraryAdapter(this)


    override fun getLayoutId(): Int {
        return R.layout.activity_library
    }

    override fun getViewModelClass(): Class<LibraryPresenter> {
        return LibraryPresenter::class.java
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Registers this activity as the view before the loading indicator and the requests below
        // are started.
        attachView(this)
        findViewById<SwipeRefreshLayout>(R.id.library_list_refresh_layout).setOnRefreshListener(
            RefreshListener(this)
        )
        val drawable = ContextCompat.getDrawable(this, R.drawable.book_shelf_no_base)
        val offset = resources.getDimensionPixelSize(R.dimen.list_item_bottom_decoration_offset)
        val decoration = ListItemDecoration(drawable, offset)
        // Only the tablet variant of layout_tablet contains a view with this id
        val rootView = LayoutInflater.from(this).inflate(R.layout.layout_tablet, null)
        val tabletView = rootView.findViewById<View>(R.id.layout_tablet)
        // Two columns when the probe finds the tablet view and one otherwise; the inflated tree is
        // used only for this check.
        val layoutManager = if (tabletView != null) {
            GridLayoutManagerWrapper(this, 2)
        } else {
            GridLayoutManagerWrapper(this, 1)
        }
        findViewById<RecyclerView>(R.id.library_list_recycler_view).apply {
            adapter = this@LibraryActivity.adapter
            this.layoutManager = layoutManager
            addItemDecoration(decoration)
            // Paging is driven by scrolling: for example, after 40 items are shown, onLoadMore
            // asks for 20 more starting at offset 40.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore() {
                    loadItems(true)
                }

                override fun onScrollUp() = Unit

                override fun onScrollDown() = Unit

                override fun onScrollStop() = Unit
            })
        }
        findViewById<ImageButton>(R.id.toolbar_btn_video).setOnClickListener(
            VideoButtonListener(this)
        )
        findViewById<ImageButton>(R.id.toolbar_btn_filter).setOnClickListener(
            FilterButtonListener(this)
        )
        findViewById<SearchView>(R.id.library_list_search_view).apply {
            getSearchView().setTextColor(getColor(R.color.item_list_content))
            getSearchView().setHintTextColor(getColor(R.color.excursion_edt_hint))
            callback = object : SearchCallback {
                override fun onSearchSubmitted(filter: String) {
                    // Trimmed text that is blank does nothing, and text shorter than three
                    // characters is ignored too, so "ab" sends no request and leaves the keyboard
                    // open.
                    val filterText = filter.trim()
                    if (filterText.isNotEmpty()) {
                        if (filterText.length < 3) return
                        val activity: Activity = this@LibraryActivity
                        // The keyboard can only be hidden through a focused view's window token,
                        // so this is skipped when nothing has focus.
                        val currentFocus = activity.currentFocus
                        if (currentFocus != null) {
                            val inputMethodManager =
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                        }
                        // loadItems reads the text from the search view again, so the filter
                        // argument is not passed on directly.
                        loadItems(false)
                    }
                }

                override fun onSearchTextChanged(filter: String) = Unit

                override fun onSearchCleared() {
                    // Reloads from offset 0; while the box is empty the keyword falls back to
                    // defaultFilter.
                    loadItems(false)
                }
            }
        }
        val viewModel = getViewModel()
        viewModel.view?.showLoading()
        val apiService = ApiProvider().apiService
        // orEmpty turns a missing preference, or a null preferences object, into an empty string,
        // so the request is still sent.
        val userId = AppPrefs.preferences?.getString("pref_user_id", "").orEmpty()
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "").orEmpty()
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "").orEmpty()
        // Tags are requested only once, here; both outcomes go to handlers built with the view
        // model.
        apiService.getLibraryTags(userId, token, centreId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoadTagsSuccess(viewModel), LoadTagsError(viewModel))
        // The first page always starts at DEFAULT_POSITION.
        loadItems(false)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(
            R.drawable.ic_action_back
        )
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(
            R.drawable.ic_action_add
        )
        findViewById<ImageButton>(R.id.toolbar_btn_filter).setImageResource(
            R.drawable.ic_action_sort_alphabet
        )
        findViewById<ImageButton>(R.id.toolbar_btn_video).setImageResource(
            R.drawable.ic_action_filter
        )

        findViewById<ImageButton>(R.id.toolbar_btn_video).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.VISIBLE

        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.library)
        val userType = AppPrefs.preferences?.getString("pref_user_type", "").orEmpty()
        // The add button is hidden when the user type is missing or equals "parent" in any case
        // (for example "Parent"), and shown for any other value.
        val visibility =
            if (userType.isEmpty() || userType.equals("parent", true)) View.GONE else View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = visibility
    }

    override fun onToolbarRightClick() {
        startActivity(Intent(this, AddLibraryItemActivity::class.java))
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        val intent = Intent(this, LibraryDetailsActivity::class.java)
        intent.putExtra(
            "intent_curriculum_program_id",
            (item as LibraryEntity).id
        )
        startActivity(intent)
    }

    fun loadItems(loadMore: Boolean) {
        // A fresh load always starts at 0, while load-more continues from the current count, or
        // from 0 if nothing has loaded yet.
        val offset = if (loadMore) {
            libraryItems?.size ?: 0
        } else DEFAULT_POSITION
        val filter =
            findViewById<SearchView>(R.id.library_list_search_view).getSearchText().trim()
        // A search for "blocks" becomes "keyword_blocks"; with an empty box the default value
        // "all" is sent.
        val keyword = if (filter.isEmpty()) defaultFilter else "keyword_$filter"
        val viewModel = getViewModel()
        viewModel.view?.showLoading()
        val apiService = ApiProvider().apiService
        val userId = AppPrefs.preferences?.getString("pref_user_id", "").orEmpty()
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "").orEmpty()
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "").orEmpty()
        // The page size is fixed at 20.
        apiService.getLibraryItems(userId, token, centreId, keyword, sortBy, 20, offset)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LoadItemsSuccess(viewModel, loadMore), LoadItemsError(viewModel, loadMore))
    }

    override fun setTags(tags: MutableList<String>?) {
        this.tags = tags
    }

    override fun showItems(loadMore: Boolean, items: List<LibraryEntity>?) {
        if (loadMore) {
            // Pages with no items add nothing, and the append is skipped while libraryItems is
            // still null.
            if (!items.isNullOrEmpty()) {
                libraryItems?.addAll(items)
            }
        } else {
            // A fresh load replaces the whole list, and the cast requires items to be an ArrayList
            // or null.
            libraryItems = items as ArrayList<LibraryEntity>?
        }
        // A null or empty list shows the empty-state text instead of the list, and the adapter is
        // left unchanged in that case.
        if (libraryItems.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.library_list_recycler_view).visibility = View.GONE
            findViewById<CustomTextView>(R.id.library_list_txt_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.library_list_recycler_view).visibility = View.VISIBLE
            findViewById<CustomTextView>(R.id.library_list_txt_empty).visibility = View.GONE
            // The adapter is given the full accumulated list and rebinds all of it after each
            // page.
            adapter.setItems(libraryItems)
            adapter.notifyDataSetChanged()
        }
    }
}
