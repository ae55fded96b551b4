/*
 * Shows the device's media in a four-column grid that the presenter loads in pages, and lets the
 * user pick items for the hosting CameraActivity. setupViews must run first: it attaches the view,
 * marks the host's preselected media, builds the adapter around the selectedMedia list and
 * requests the first page. Each onMediaLoaded call appends a page to that list and resets the
 * adapter to it. On Android Q and later, when the host allows PDFs, a floating button opens the
 * system document picker, picked files join the grid as selected PDF entries, and a badge shows
 * the PDF count. The forward action returns the selection to the caller or passes it to
 * EditMediaActivity.
 */
package g.a.a.a.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.camera.CameraActivity
import au.com.dortelio.ui.editmedia.EditMediaActivity
import au.com.dortelio.ui.view.GridLayoutManagerWrapper
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_gallery.*

class GalleryFragment : BaseMvpFragment<GalleryView, GalleryPresenter>(), GalleryView,
    ItemClickListener {
    override fun getPresenterClass(): Class<GalleryPresenter> =
        GalleryPresenter::class.java
    override fun getLayoutId(): Int =
        R.layout.fragment_gallery

    // Assigned only in setupViews, so every method that reads it must run after setupViews.
    private lateinit var mAdapter: GalleryAdapter
    // The first load passes page 0 as is. Each setRefreshing call increments it and passes page *
    // 40, so the later offsets are 40, 80, 120 and so on.
    private var page = initialCount
    // Despite its name, this list holds the preselected items plus every loaded page, and it is
    // the list given to the adapter.
    private var selectedMedia = ArrayList<MediaEntity>()

    override fun setupViews() {
        attachView(this)
        val isSingle: Boolean = requireArguments().getBoolean("bundle_is_single", false)

        gallery_recycler_view.layoutManager = GridLayoutManagerWrapper(baseActivity, 4)
        gallery_recycler_view.addOnScrollListener(refreshCallback)

        // The cast throws if the host is not a CameraActivity. A null selection becomes an empty
        // list.
        val items = (baseActivity as CameraActivity).mediaSelected ?: arrayListOf()
        //selected items
        items.forEach {
            // The flag is set before the adapter is built, so preselected items appear ticked.
            it.selected = true
            selectedMedia.add(it)
        }

        mAdapter = GalleryAdapter(baseActivity, selectedMedia, isSingle, this)
        gallery_recycler_view.adapter = mAdapter

        presenter.loadMedia(
            baseActivity,
            page,
            items,
            (baseActivity as CameraActivity).showVideo,
            (baseActivity as CameraActivity).showMp3,
            (baseActivity as CameraActivity).showPdf
        )

        // PDF FAB
        if ((baseActivity as CameraActivity).showPdf && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            gallery_fab_rl.visibility = View.VISIBLE
            gallery_fab_rl.setOnClickListener {
                // Multiple selection is allowed, so onActivityResult must handle both a single URI
                // and clip data. Request code 2001 links the result back here.
                val intent = Intent(android.content.Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(android.content.Intent.CATEGORY_OPENABLE)
                    type = "application/pdf"
                    putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, true)
                }
                startActivityForResult(intent, 2001)
            }
        } else {
            gallery_fab_rl.visibility = View.GONE
        }
        // End PDF FAB

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The SDK check repeats the button's condition, so results are handled only where the
        // button can exist.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val uri = data?.data
            if (uri != null) {
                // Single file selected
                addMediaFromUri(uri)
            }
            val clipData = data?.clipData
            if (clipData != null) {
                // Multiple files selected
                for (i in 0 until clipData.itemCount) {
                    val returnUri: Uri = clipData.getItemAt(i).uri
                    addMediaFromUri(returnUri)
                }
            }
        }
    }

    private fun addMediaFromUri(uri: Uri) {
        // Persist permission
        activity?.contentResolver?.takePersistableUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val cursor = context?.contentResolver?.query(uri, null, null, null)
        if (cursor != null) {
            val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE)
            // Only the first row is read. An empty cursor adds nothing but is still closed.
            if (cursor.moveToFirst()) {
                val item = MediaEntity().apply {
                    title = cursor.getString(nameIndex)
                    size = cursor.getLong(sizeIndex)
                    data = uri.toString()
                    fromGallery = true
                    mediaType = "pdf"
                    thumbnail = uri.toString()
                    selected = true
                }
                selectedMedia.add(item)
                val items: List<MediaEntity>? = mAdapter.items
                // Only add the document to the adapter if it is not listed yet
                if (items == null || items.none { it.data == item.data }) {
                    // Replacing a null or empty adapter list with a new ArrayList means the cast
                    // to MutableList below has a list to add to.
                    if (mAdapter.items.isNullOrEmpty()) {
                        mAdapter.setItems(arrayListOf())
                    }
                    (mAdapter.items as MutableList<MediaEntity>).add(item)
                    mAdapter.notifyDataSetChanged()
                }
                updateSelectedCount()
            }
            cursor.close()
        }
    }

    // The badge counts only selected items whose mediaType is "pdf". Nothing changes when PDFs are
    // off or the device is below Q, which matches when the button is visible.
    private fun updateSelectedCount() {
        if ((baseActivity as CameraActivity).showPdf && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val selected = mAdapter.selectedItems()
            val pdfCount = selected.count { it.mediaType == "pdf" }
            if (pdfCount == 0) {
                gallery_fab_tv_count.visibility = View.GONE
            } else {
                gallery_fab_tv_count.visibility = View.VISIBLE
                gallery_fab_tv_count.text = pdfCount.toString()
            }
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.title_gallery)
        toolbar_btn_left.setImageResource(R.drawable.ic_action_close)
        toolbar_btn_right.setImageResource(R.drawable.ic_action_forward)
    }

    override fun openHome() {
        baseActivity.finish()
    }

    // With returnResult set, the selection goes back to the caller as a Serializable extra.
    // Otherwise the activity, not this fragment, starts EditMediaActivity with request code 108
    // and receives its result.
    override fun openReportListing() {
        val items = mAdapter.selectedItems()
        if ((baseActivity as CameraActivity).returnResult) {
            val intent = Intent()
            intent.putExtra("intent_injury_media", items as Serializable)
            baseActivity.setResult(Activity.RESULT_OK, intent)
            baseActivity.finish()
        } else {
            val intent = Intent(baseActivity, EditMediaActivity::class.java)
            intent.putExtra("intent_camera_show_video", true)
            intent.putExtra("intent_camera_media_selected", items as Serializable)
            baseActivity.startActivityForResult(intent, 108)
        }
    }

    // Clicks only refresh the PDF badge here.
    override fun onItemClick(item: Any?, view: View, position: Int) {
        updateSelectedCount()
    }

    // isLoading is ignored. Every call moves to the next page and again passes the host's current
    // preselected media.
    override fun setRefreshing(isLoading: Boolean) {
        page++
        presenter.loadMedia(
            baseActivity,
            page * 40,
            (baseActivity as CameraActivity).mediaSelected ?: arrayListOf(),
            (baseActivity as CameraActivity).showVideo,
            (baseActivity as CameraActivity).showMp3,
            (baseActivity as CameraActivity).showPdf
        )
    }

    override fun hideLoading() {
        gallery_progress.visibility = View.GONE
    }

    override fun onMediaLoaded(media: List<MediaEntity>?) {
        gallery_progress.visibility = View.GONE
        // A null page hides the spinner and leaves the list and adapter unchanged.
        media ?: return
        selectedMedia.addAll(media)
        // The whole accumulated list is handed over and fully redrawn on every page.
        mAdapter.setItems(selectedMedia)
        mAdapter.notifyDataSetChanged()
        updateSelectedCount()
    }

    companion object {
        /**
         * Starting value for page, so the first request uses offset 0.
         */
        const val initialCount = 0
    }
}
