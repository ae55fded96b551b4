/*
 * Shows a scrollable list of YouTube feeds and opens a preview screen for the one tapped.
 * initViews attaches this activity as the view model's view, wires pull-to-refresh and asks the
 * view model to load feeds. showFeeds, from the SchoolingOnlineView contract this activity
 * implements, sets the column count and installs the adapter. onItemClick turns the chosen feed
 * into a watch link and starts PreviewActivity with it.
 */
package au.com.dortelio.ui.schoolingonline

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.entity.YoutubeFeed
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.ui.preview.PreviewActivity
import au.com.dortelio.ui.view.CustomTextView

class SchoolingOnlineActivity :
        BaseViewModelActivity<SchoolingOnlineView, SchoolingOnlineViewModel>(),
        SchoolingOnlineView,
        ItemClickListener {

    override fun getLayoutId(): Int = R.layout.activity_schooling_online

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Attached before loadFeeds at the end of this method.
        attachView(this)
        findViewById<SwipeRefreshLayout>(R.id.schooling_online_refresh_layout).setOnRefreshListener(
            SchoolingOnlineRefreshListener(this)
        )
        // One column until showFeeds replaces this layout manager.
        findViewById<RecyclerView>(R.id.schooling_online_recycler_view).layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        getViewModel().loadFeeds()
    }

    override fun getViewModelClass(): Class<SchoolingOnlineViewModel> =
            SchoolingOnlineViewModel::class.java

    override fun setupToolbar() {
        super.setupToolbar()
        // INVISIBLE hides the button but it still takes up its space in the toolbar.
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).text =
            getString(R.string.schooling_online)
    }

    override fun showFeeds(feeds: MutableList<YoutubeFeed>) {
        // Tablet layouts contain the layout_tablet view; use two columns there
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_tablet, null)
        // findViewById searches the inflated root and its children, so a null result means this
        // layout variant lacks the id: null gives 1 column, found gives 2.
        val layoutTablet: View? = layout.findViewById(R.id.layout_tablet)
        val column = if (layoutTablet == null) 1 else 2
        val layoutManager = StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.schooling_online_recycler_view).layoutManager =
            layoutManager
        findViewById<RecyclerView>(R.id.schooling_online_recycler_view).adapter =
            YoutubeFeedAdapter(this, feeds)
    }

    companion object {
        const val FIRST_POSITION = 0
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // Unchecked cast: a null or non-YoutubeFeed item throws here.
        val feed = item as YoutubeFeed
        // The feed's videoId is appended as the v query value.
        val videoLink = "https://www.youtube.com/watch?v=" + feed.videoId
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("intent_preview_media", videoLink)
        // False because the media is a web link, not a local file.
        intent.putExtra("intent_preview_is_local", false)
        intent.putExtra("intent_preview_media_post", FIRST_POSITION)
        startActivity(intent)
    }
}
