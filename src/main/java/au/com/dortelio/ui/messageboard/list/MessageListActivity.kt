/*
 * Shows the staff message board either as a paged, searchable list or, when the intent carries a
 * message id, as that single message. initView first checks a feature lock and the staff diary
 * preference, then either fetches the one message through ProgramDetailObserver or wires up
 * pull-to-refresh, search, mark-all-read and scroll paging. Every list request goes through
 * loadMessages. It reads centre, user and token from AppPrefs and asks for 10 items from an
 * offset, using searchFilter. MessageListObserver passes the results back to onMessagesLoaded,
 * which appends to or replaces medias and rebinds the adapter. searchFilter is state shared by the
 * search callback, the scroll listener and loadMessages, where "-" means no search.
 */
package au.com.dortelio.ui.messageboard.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.api.ApiProvider
import app.core.shared.ui.messageboard.list.ErrorObserver
import app.core.shared.ui.messageboard.list.MessageListAdapter
import app.core.shared.ui.messageboard.list.MessageListObserver
import app.core.shared.ui.messageboard.list.MessageListView
import app.core.shared.ui.messageboard.list.MessageListViewModel
import app.core.shared.ui.messageboard.list.MessageRefreshListener
import app.core.shared.ui.messageboard.list.OnFilterClickListener
import app.core.shared.ui.messageboard.list.OnMarkAllReadClickListener
import app.core.shared.ui.messageboard.list.ProgramDetailObserver
import app.core.shared.ui.messageboard.list.SuccessObserver
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.casual.ui.view.scroll.LoadMoreScrollListener
import app.core.common.ui.widget.search.SearchCallback
import au.com.dortelio.util.AppPrefs
import app.common.core.util.DialogHelper
import app.core.common.util.UiUtils
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.main.MainActivity
import au.com.dortelio.ui.messageboard.add.AddMessageActivity
import au.com.dortelio.ui.report.listing.ReportListingActivity
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.searchview.SearchView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class MessageListActivity : BaseViewModelActivity<MessageListView, MessageListViewModel>(), MessageListView, ItemClickListener {
    /**
     * Read from the intent in initView; onBackNavigation combines it with programDetail to pick
     * where back goes.
     */
    var isOpenFromPush: Boolean = false
    /**
     * Message id from the "intent_program_detail" extra; when non-empty, only that message is
     * fetched, paging is off and search is hidden.
     */
    var programDetail: String = ""
    /**
     * Holds every page loaded so far; onMessagesLoaded appends to it on load-more and replaces it
     * otherwise, then hands it to the adapter.
     */
    var medias: ArrayList<MediaEntity> = arrayListOf()
    val adapter = MessageListAdapter(this)
    /**
     * Filter sent with each list request; it is reset to "-" on the initial load and when the
     * search is cleared.
     */
    var searchFilter: String = "-"
    /**
     * Hides the soft keyboard only while the search edit field has focus, so scrolling dismisses
     * it; nothing happens if no view currently has focus.
     */
    fun hideKeyboardIfSearchFocused() {
        if (findViewById<SearchView>(R.id.message_list_search_view)
                .findViewById<CustomEditText>(R.id.search_view_edt_search).isFocused
        ) {
            val view = this.currentFocus
            view?.apply {
                val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, DEFAULT_INT)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Attached before any request starts, since the single-message path below calls
        // showLoading through vm.view.
        attachView(this)
        // A locked feature shows a dialog and stops setup, so no list or listeners are set up.
        if (UiUtils.isFeatureLocked()) {
            DialogHelper.showDialog(this)
            return
        }
        // A missing preference store counts as disabled; the screen then forwards elsewhere and
        // finishes itself.
        val isStaffDiaryEnabled = AppPrefs.preferences?.getBoolean("PREF_CONFIG_FEATURE_STAFF_DIARY", false) ?: false
        if (!isStaffDiaryEnabled) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_tablet, null)
            // Inflating layout_tablet and looking for a view with that id picks between resource
            // variants: MainActivity when it is found, ReportListingActivity when it is not.
            val intent = if (view.findViewById<View>(R.id.layout_tablet) != null) {
                Intent(this, MainActivity::class.java)
            } else {
                Intent(this, ReportListingActivity::class.java)
            }
            intent.putExtra("intent_select_task_from_login", true)
            startActivity(intent)
            finish()
            return
        }
        UiUtils.initRecyclerView(
            this,
            findViewById<RecyclerView>(R.id.message_list_recycler_view),
            true, false
        )
        // get initial parameter
        programDetail = intent.getStringExtra("intent_program_detail") as String
        // views of type 1 are never kept for reuse
        findViewById<RecyclerView>(R.id.message_list_recycler_view).recycledViewPool.setMaxRecycledViews(1, 0)
        // recycler adapter
        findViewById<RecyclerView>(R.id.message_list_recycler_view).adapter = adapter

        // recycler scroll listener
        findViewById<RecyclerView>(R.id.message_list_recycler_view).addOnScrollListener(object : LoadMoreScrollListener() {
            // Paging is off in single-message mode and is skipped while a refresh is running, so
            // the scroll listener never starts a second request over a running one.
            override fun onLoadMore() {
                if (programDetail.isNotEmpty()) {
                    return
                }
                if (!findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing) {
                    findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing = true
                    val itemCount = adapter.itemCount
                    // An empty search box leaves the current filter in place, which is "-" when no
                    // search is set. Other text in the box becomes the filter, and its first page
                    // replaces the list.
                    val isNewFilter = findViewById<SearchView>(R.id.message_list_search_view).searchText.let { it.isNotEmpty() && it != searchFilter }
                    if (isNewFilter) searchFilter =
                        findViewById<SearchView>(R.id.message_list_search_view).searchText
                    // Example: 20 items shown, empty search box, filter "-" gives loadMessages(20,
                    // true), which appends the next 10. Box "abc" with filter "-" sets the filter
                    // to "abc" and calls loadMessages(0, false), which replaces the list.
                    loadMessages(if (isNewFilter) DEFAULT_INT else itemCount, !isNewFilter)
                }
            }

            override fun onScrollStarted() {
                hideKeyboardIfSearchFocused()
            }

            override fun onScrollEnded() {
                hideKeyboardIfSearchFocused()
            }

            override fun onScrollIdle() {
                hideKeyboardIfSearchFocused()
            }
        })
        isOpenFromPush = intent.getBooleanExtra("intent_open_from_push", false)
        // Single-message mode fetches the message by id, disables pull-to-refresh, hides search
        // and makes the add button invisible. It returns before the list listeners and the initial
        // load are set up.
        if (programDetail.isNotEmpty()) {
            val vm = viewModel
            val messageId = programDetail
            vm.view?.showLoading()
            val callService = ApiProvider().apiService
            val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
            val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            callService.getMessageBoardMessage(centreId, userId, token, messageId).enqueue(ProgramDetailObserver(vm))
            findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isEnabled = false
            findViewById<SearchView>(R.id.message_list_search_view).visibility = View.GONE
            findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
            return
        }
        // pull-to-refresh listener
        findViewById<SwipeRefreshLayout>(R.id.message_list_rl).setOnRefreshListener(MessageRefreshListener(this))

        // search callback
        findViewById<SearchView>(R.id.message_list_search_view).searchHint = getString(R.string.search_message_hint)
        findViewById<SearchView>(R.id.message_list_search_view).callback = object : SearchCallback {
            // Typing alone loads nothing; the text takes effect on submit or, through the
            // load-more path, on the next scroll to the end.
            override fun onSearchTextChanged(filter: String) {
            }

            // A submitted search reloads from offset 0 through the default arguments, so the
            // results replace the list, and then the keyboard is closed.
            override fun onSearchSubmitted(filter: String) {
                searchFilter = filter
                loadMessages()
                findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing = true
                val view = this@MessageListActivity.currentFocus
                view?.apply {
                    val imm =
                        this@MessageListActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, DEFAULT_INT)
                }
            }

            // Clearing resets to the no-search value and reloads the first page.
            override fun onSearchCleared() {
                searchFilter = "-"
                findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing = true
                loadMessages()
            }
        }

        // mark all read click listener
        findViewById<FloatingActionButton>(R.id.message_list_btn_mark_all_read)
            .setOnClickListener(OnMarkAllReadClickListener(this))

        // initial load
        findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing = true
        // The first page is loaded with no filter. The mark-all-read list is then requested on the
        // io scheduler, and the result is delivered on the main thread to SuccessObserver or
        // ErrorObserver, both holding the view model.
        searchFilter = "-"
        loadMessages()
        val vm = viewModel
        val rxService = ApiProvider().apiService
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        rxService.getListMessageForMarkAllAsRead(centreId, userId, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessObserver(vm), ErrorObserver(vm))
    }

    /**
     * Three cases. Opened from a push while showing a single message: starts a fresh list screen
     * with an empty detail and the push flag kept, without finishing this one. Opened from a push
     * on the list: shows a dialog. Otherwise: default back behaviour.
     */
    fun onBackNavigation() {
        if (isOpenFromPush && programDetail.isNotEmpty()) {
            val intent = Intent(this, MessageListActivity::class.java)
            intent.putExtra("intent_program_detail", "")
            intent.putExtra("intent_open_from_push", isOpenFromPush)
            startActivity(intent)
            return
        }

        if (isOpenFromPush) {
            DialogHelper.showDialog(this)
            return
        }
        super.onBackPressed()
    }

    override fun onRightButtonClick() {
        // Request code 10 is sent, but onActivityResult looks only at the result code.
        val intent = Intent(this, AddMessageActivity::class.java)
        intent.putExtra("intent_program_detail", null as Serializable?)
        startActivityForResult(intent, 10)
    }

    /**
     * Builds a new ApiProvider service on each call and asks for a page of 10 starting at offset.
     * With the default arguments it fetches the first page, and the result replaces the list.
     */
    fun loadMessages(offset: Int = DEFAULT_INT, isLoadMore: Boolean = false) {
        findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing = true
        val vm = viewModel
        val callService = ApiProvider().apiService
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        // MessageListObserver receives isLoadMore, so the response is later routed to
        // onMessagesLoaded with the same flag.
        callService.getMessageBoard(centreId, userId, token, 10, offset, searchFilter)
            .enqueue(MessageListObserver(vm, this, isLoadMore))
    }

    /**
     * Retry reloads the first page with the current filter.
     */
    override fun onRetry() {
        loadMessages()
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // Any tapped item reloads the first page with the current filter.
        loadMessages()
    }

    override fun onMessagesLoaded(items: List<MediaEntity>?, isLoadMore: Boolean) {
        // A null result closes the screen instead of showing an empty list.
        if (items == null) {
            finish()
            return
        }
        findViewById<SwipeRefreshLayout>(R.id.message_list_rl).isRefreshing = false
        if (isLoadMore) {
            medias.addAll(items)
        } else {
            // On replace, the received list itself becomes medias through the cast, so later
            // load-more pages are added to that same list.
            medias = items as ArrayList<MediaEntity>
        }
        adapter.setItems(medias)
        // The whole list is redrawn after each load, whether it was an append or a replace.
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.staff_message_board)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_add)
        // The filter button is shown only by this screen's toolbar setup, and its clicks go to
        // OnFilterClickListener with this activity.
        findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_filter).setOnClickListener(OnFilterClickListener(this))
    }

    override fun getViewModelClass(): Class<MessageListViewModel> {
        return MessageListViewModel::class.java
    }

    override fun showMarkAllRead(isShow: Boolean) {
        // GONE also removes the button's space from the layout.
        findViewById<FloatingActionButton>(R.id.message_list_btn_mark_all_read).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result, such as returning from AddMessageActivity, reloads the first page.
        if (resultCode == Activity.RESULT_OK) {
            loadMessages()
        }
    }

    override fun onBackPressed() {
        // The system back press is routed through onBackNavigation, which calls
        // super.onBackPressed only in its fallback case.
        onBackNavigation()
    }

    companion object {
        /**
         * Used both as the first-page offset and as the no-flags value passed to
         * hideSoftInputFromWindow.
         */
        const val DEFAULT_INT = 0
    }
}
