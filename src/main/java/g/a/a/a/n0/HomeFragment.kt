/*
 * Keeps the timeline in one list shared with TimelineAdapter and loads it a page at a time through
 * HomePresenter, with the list's size as the skip. isLoading lets only one load run at a time, and
 * isLastPage stops paging after a short page. A reload with skip 0 replaces the whole list.
 */
package g.a.a.a.n0

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UiUtils
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * The home tab: the centre's timeline for the signed-in user, newest first, optionally filtered,
 * with pull to refresh and further pages loaded at the end of the list.
 */
class HomeFragment : BaseMvpFragment<HomeView, HomePresenter>(), HomeView {

    // The same list object the adapter reads, so changes here show after notifyDataSetChanged.
    private val posts = ArrayList<MediaEntity>()
    private lateinit var mAdapter: TimelineAdapter
    private var isLoading = false
    private var isLastPage = false

    override fun getPresenterClass() = HomePresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun setupToolbar() {
        super.setupToolbar()
        val title = arguments?.getString(BUNDLE_TITLE)
        toolbar_txt_title.text = if (title.isNullOrEmpty()) getString(R.string.home_title) else title
        // The right button opens the staff's tasks.
        toolbar_btn_right.visibility = if (UiUtils.isFeatureLocked()) View.INVISIBLE else View.VISIBLE
    }

    override fun setupViews() {
        attachView(this)
        // Reset when the view is set up again, so a recreated view never starts blocked by an
        // unfinished load's flag.
        isLoading = false
        home_recycler_view.layoutManager = LinearLayoutManagerWrapper(baseActivity, RecyclerView.VERTICAL, false)
        mAdapter = TimelineAdapter(baseActivity, posts)
        home_recycler_view.adapter = mAdapter
        home_recycler_view.addOnScrollListener(refreshCallback)
        home_swipe_refresh.setOnRefreshListener(this)
    }

    // A resume while a load is running starts nothing new, since setRefreshing returns while
    // isLoading is set.
    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so a post made from the upload screen shows up.
        setRefreshing(false)
    }

    /** true loads the next page (end of the list reached), false reloads from the first post. */
    override fun setRefreshing(isRefreshing: Boolean) {
        // isLastPage blocks only next-page loads. A reload from the first post always goes through
        // unless a load is already running.
        if (isLoading || (isRefreshing && isLastPage)) return
        isLoading = true
        home_swipe_refresh.isRefreshing = true
        val filter = arguments?.getString(BUNDLE_FILTER)
        // With no filter the server gets -. The skip is the number of posts already held, so with
        // 20 shown the request asks for the posts after the first 20.
        presenter.loadTimeline(if (filter.isNullOrEmpty()) "-" else filter, if (isRefreshing) posts.size else 0)
    }

    override fun showTimeline(posts: List<MediaEntity>, skip: Int) {
        isLoading = false
        home_swipe_refresh.isRefreshing = false
        // A skip of 0 means a reload, so the old posts are dropped first.
        if (skip == 0) this.posts.clear()
        this.posts.addAll(posts)
        // A page shorter than PAGE_SIZE ends paging. When the last page is exactly full, one more
        // request comes back empty and sets the flag.
        isLastPage = posts.size < HomePresenter.PAGE_SIZE
        mAdapter.notifyDataSetChanged()
        home_tv_empty.visibility = if (this.posts.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onTimelineFailed() {
        // Clearing isLoading lets a later pull or scroll try again, and the posts already shown
        // stay.
        isLoading = false
        home_swipe_refresh.isRefreshing = false
        showMessageRes(R.string.msg_network_error)
    }

    companion object {
        const val BUNDLE_FILTER = "bundle_timeline_filter"
        const val BUNDLE_TITLE = "bundle_timeline_title"

        /** [filter] narrows the timeline (null or empty: every post); [title] replaces the toolbar's. */
        fun newInstance(filter: String?, title: String?): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_FILTER, filter)
            bundle.putString(BUNDLE_TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
