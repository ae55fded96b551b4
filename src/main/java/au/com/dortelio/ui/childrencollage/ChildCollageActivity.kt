/*
 * Shows timeline collage media in a three-column grid, loading 20 server entries at a time, and
 * saves the items the user ticks. loadMedia sends the stored user, token and centre ids with the
 * current pageOffset. Results come back through onMediaLoaded, which splits comma-joined entries
 * into separate rows in loadedMedia, the same list the adapter holds. A first load or a refresh
 * clears that list and builds a new adapter, while scrolling to the end appends rows and only
 * notifies the adapter. Ticking items toggles the save and clear buttons, and a save maps each
 * selected item on a background thread.
 */
package au.com.dortelio.ui.childrencollage

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.preview.PreviewActivity
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.GridLayoutManagerWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import au.com.dortelio.api.ApiProvider
import shared.app.main.ui.childcollage.ChildCollageAdapter
import shared.app.main.ui.childcollage.ChildCollageErrorHandler
import shared.app.main.ui.childcollage.ChildCollageLoadObserver
import shared.app.main.ui.childcollage.ChildCollageMapper
import shared.app.main.ui.childcollage.ChildCollageSaveListener
import shared.app.main.ui.childcollage.ChildCollageSubscriber
import shared.app.main.ui.childcollage.ChildCollageView
import shared.app.main.ui.childcollage.ChildCollageViewModel
import app.ui.view.loading.LoadingDialogFragment
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.casual.ui.view.scroll.LoadMoreScrollListener
import au.com.dortelio.util.AppPrefs

class ChildCollageActivity :
    BaseViewModelActivity<ChildCollageView, ChildCollageViewModel>(),
    ChildCollageView,
    ItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * This counts entries as the server returned them, before comma splitting, and is sent as the
     * next request's offset. For example, 20 entries where one holds "a.jpg,b.jpg,c.jpg" add 20
     * here but 22 rows to loadedMedia.
     */
    var pageOffset = INITIAL_PAGE
    /**
     * This is created only in the non-paging branch of onMediaLoaded. updateSaveButton,
     * onRightButtonClick, downloadSelectedMedia and paging loads all read it, so a read before the
     * first successful load throws.
     */
    lateinit var mAdapter: ChildCollageAdapter
    /**
     * Only onLoadMore does any work: it starts a paged request that keeps the list and sends the
     * current pageOffset.
     */
    val loadMoreListener = object : LoadMoreScrollListener() {
        override fun onScrollUp() {}

        override fun onLoadMore() {
            loadMedia(true)
        }

        override fun onScrollDown() {}
        override fun onScrollIdle() {}
    }
    /**
     * One dialog instance is reused for every save, and initView makes it non-cancelable.
     */
    var progressDialog: LoadingDialogFragment = LoadingDialogFragment()

    /**
     * Holds the split rows in display order. The adapter is built over this same list, so clearing
     * or appending here changes what the grid shows once the adapter is notified.
     */
    val loadedMedia: ArrayList<MediaEntity> = arrayListOf()
    override fun getLayoutId(): Int {
        // This runs on every call, so the screen name is set each time the layout id is requested.
        setScreenName("Album")
        return R.layout.activity_collage
    }

    override fun getViewModelClass(): Class<ChildCollageViewModel> = ChildCollageViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        pageOffset = INITIAL_PAGE
        progressDialog.isCancelable = false
        findViewById<SwipeRefreshLayout>(R.id.collage_refresh_layout).setOnRefreshListener(
            this
        )
        findViewById<RecyclerView>(R.id.collage_recycler_view).addOnScrollListener(loadMoreListener)
        findViewById<RecyclerView>(R.id.collage_recycler_view).layoutManager = GridLayoutManagerWrapper(this, 3)
        loadMedia(false)
        findViewById<CustomClickTextView>(R.id.child_collage_btn_save).setOnClickListener(
            ChildCollageSaveListener(this)
        )
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.filter_child_collage)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_close)
    }

    /**
     * Every request code is handled the same way. The download runs only if at least one result
     * came back and every result is PERMISSION_GRANTED. An empty array does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            grantResults.isNotEmpty() -> {
                for (result in grantResults)
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                downloadSelectedMedia()
            }
        }
    }

    /**
     * Pull-to-refresh resets the offset and reloads from the start. loadMedia(false) resets the
     * offset again, so both paths agree.
     */
    override fun onRefresh() {
        pageOffset = INITIAL_PAGE
        loadMedia(false)
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // A tap on a row's checkbox only refreshes the buttons, because the selection is read back
        // from the adapter.
        when (view.id) {
            R.id.item_collage_cb -> {
                updateSaveButton()
            }

            else -> {
                val media: String
                // item is either a MediaEntity with a non-null url or a plain url String. Anything
                // else makes the cast throw.
                if (item is MediaEntity) {
                    media = item.mediaUrl!!
                } else {
                    media = item as String
                }
                previewMedia(media, position)
            }
        }
    }

    override fun onMediaLoaded(
        response: ArrayList<MediaEntity>?,
        isPaging: Boolean
    ) {
        // A null response only stops the refresh spinner and leaves pageOffset and the list
        // untouched.
        response?.let {
            pageOffset += it.size
            for (medium in it) {
                // One entry may hold several comma-separated media urls
                if (medium.mediaUrl!!.contains(",")) {
                    // For example, "a.jpg,b.jpg,c.jpg" leaves the existing entity with "a.jpg" and
                    // creates two new entities for "b.jpg" and "c.jpg". Each new entity copies
                    // only mediaType.
                    val mediaList = medium.mediaUrl!!
                        .split(",")
                    medium.mediaUrl = mediaList[0]
                    loadedMedia.add(medium)
                    for (i in 1 until mediaList.size) {
                        val newMedium = MediaEntity()
                        var mediaUrl = mediaList[i]
                        if (medium.isVideo() &&
                            mediaUrl.endsWith(".mov")
                        ) {
                            // For a video, "clip.mov" becomes "clip.mp4"; only the suffix changes.
                            mediaUrl = mediaUrl.removeSuffix(".mov") + ".mp4"
                        }
                        newMedium.apply {
                            this.mediaUrl = mediaUrl
                            this.mediaType = medium.mediaType
                        }
                        loadedMedia.add(newMedium)
                    }
                } else {
                    if (medium.isVideo() &&
                        medium.mediaUrl!!.endsWith(".mov")
                    ) {
                        medium.mediaUrl = medium.mediaUrl!!.removeSuffix(".mov") + ".mp4"
                    }
                    loadedMedia.add(medium)
                }
            }
            findViewById<SwipeRefreshLayout>(
                R.id.collage_refresh_layout
            ).setRefreshing(false)
            // Paging appends to the list the current adapter already holds, so a notify is enough.
            // This branch needs mAdapter to exist from an earlier non-paging load.
            if (isPaging) {
                mAdapter.notifyDataSetChanged()
            } else {
                // A first load or a refresh builds a new adapter over loadedMedia and attaches it
                // to the grid.
                mAdapter =
                    ChildCollageAdapter(
                        this,
                        this,
                        loadedMedia
                    )
                findViewById<RecyclerView>(R.id.collage_recycler_view)
                    .adapter = mAdapter
            }
        }
            ?: findViewById<SwipeRefreshLayout>(
                R.id.collage_refresh_layout
            ).setRefreshing(false)
    }

    /**
     * While a selection exists, the right toolbar button shows the close icon. Tapping it clears
     * the selection and hides both buttons again.
     */
    override fun onRightButtonClick() {
        mAdapter.clearSelection()
        updateSaveButton()
    }

    override fun onSaveResult(
        isSuccess: Boolean,
        message: String
    ) {
        // Any exception thrown while dismissing the dialog is ignored, so the result is still
        // handled.
        try {
            progressDialog.dismiss()
        } catch (exception: Exception) {
        }
        // On success the selection is cleared and the buttons are refreshed. On failure the
        // selection stays and the given message is shown unchanged.
        if (isSuccess) {
            mAdapter.clearSelection()
            showMessage(R.string.msg_media_is_saved)
            updateSaveButton()
        } else
            showMessage(message)
    }

    /**
     * With isPagination false, the list and offset are cleared for a fresh start. With true, both
     * are kept so the next 20 entries follow the ones already counted.
     */
    fun loadMedia(isPagination: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.collage_refresh_layout).setRefreshing(true)
        if (!isPagination) {
            loadedMedia.clear()
            // The shown list is told at once, so the grid never binds a row that is gone.
            if (::mAdapter.isInitialized) mAdapter.notifyDataSetChanged()
            pageOffset = INITIAL_PAGE
        }
        val viewModel = getViewModel()
        // The offset is read once, here. It grows only when onMediaLoaded adds the count of
        // returned entries.
        val offset = pageOffset
        val apiService = ApiProvider().apiService
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        // 20 is the number of server entries requested per page.
        apiService.getTimelineCollage(userId, token, centreId, 20, offset)
            .enqueue(ChildCollageLoadObserver(viewModel, isPagination))
    }

    private fun previewMedia(
        media: String,
        position: Int
    ) {
        with(
            Intent(
                this,
                PreviewActivity::class.java
            )
        ) {
            putExtra(
                "intent_preview_media",
                media
            )
            putExtra(
                "intent_preview_is_local",
                false
            )
            putExtra(
                "intent_preview_media_post",
                position
            )
            startActivity(this)
        }
    }

    /**
     * The right button is set to INVISIBLE, so it keeps its toolbar space. The save button is set
     * to GONE, so it leaves the layout.
     */
    fun updateSaveButton() {
        if (mAdapter.getSelectedMedia().size > 0) {
            findViewById<TextView>(
                R.id.child_collage_btn_save
            ).visibility = View.VISIBLE
            findViewById<ImageButton>(
                R.id.toolbar_btn_right
            ).visibility = View.VISIBLE
        } else {
            findViewById<CustomClickTextView>(R.id.child_collage_btn_save).visibility =
                View.GONE
            findViewById<ImageButton>(
                R.id.toolbar_btn_right
            ).visibility = View.INVISIBLE
        }
    }

    fun downloadSelectedMedia() {
        // The isAdded check keeps the same fragment from being shown twice when a save starts
        // while the dialog is still up.
        if (!progressDialog.isAdded) {
            progressDialog.show(
                supportFragmentManager,
                ""
            )
        }
        val viewModel = getViewModel()
        // The selection is taken from the adapter, not from the loadedMedia field. Each item is
        // mapped on the io scheduler, and results arrive on the main thread.
        val media = mAdapter.getSelectedMedia()
        // The counter starts at 0 and is passed to the subscriber together with the selected list.
        val counter = Ref.IntRef()
        Observable.fromIterable(media)
            .flatMap(ChildCollageMapper(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ChildCollageSubscriber(counter, media, viewModel),
                ChildCollageErrorHandler(viewModel)
            )
    }
}
