/*
 * Lists one child's documents and sends taps to a viewer. initView reads the child id from the
 * launch intent, sets up the vertical list and asks the view model to load. The view model answers
 * through showDocuments, which shows either an empty message or a new adapter. Tapping an item
 * opens a PDF through DialogHelper or otherwise the preview screen. The toolbar's right button
 * starts the upload screen with the same child id and name.
 */
package au.com.dortelio.ui.childdocument

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.childdocument.add.UploadChildDocumentActivity
import au.com.dortelio.ui.preview.PreviewActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import shared.app.main.ui.childdocument.ChildDocumentAdapter
import shared.app.main.ui.childdocument.ChildDocumentRefreshListener
import shared.app.main.ui.childdocument.ChildDocumentView
import shared.app.main.ui.childdocument.ChildDocumentViewModel
import app.casual.ui.view.DividerItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.common.core.util.DialogHelper

class ChildDocumentActivity :
    BaseViewModelActivity<ChildDocumentView, ChildDocumentViewModel>(),
    ChildDocumentView,
    ItemClickListener {
    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * Both start empty and are filled from the launch intent: childId in initView and childName in
     * setupToolbar. onRightButtonClick forwards both values.
     */
    var childId = ""
    var childName = ""
    override fun getLayoutId(): Int = R.layout.activity_child_document
    override fun getViewModelClass() = ChildDocumentViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        with(findViewById<RecyclerView>(R.id.child_document_recycler_view)) {
            val linearLayoutManager = LinearLayoutManagerWrapper(
                this@ChildDocumentActivity,
                RecyclerView.VERTICAL,
                false
            )
            this?.setHasFixedSize(true)
            this?.layoutManager = linearLayoutManager
            this?.addItemDecoration(
                DividerItemDecoration(
                    this@ChildDocumentActivity,
                    R.drawable.divider_line_primary
                )
            )
        }
        // The id must be read before loadDocuments below, because that call fetches the list. A
        // missing extra becomes an empty string.
        childId = intent.getStringExtra("intent_injury_child") ?: ""
        findViewById<SwipeRefreshLayout>(R.id.child_document_refresh_layout).setOnRefreshListener(
            ChildDocumentRefreshListener(this)
        )
        getViewModel().loadDocuments(childId)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.filter_view_document)
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_add)
        childName = intent.getStringExtra("intent_injury_child_name") ?: ""
        // This replaces the title set from the string resource above. For example, childName "Mia"
        // gives "Mia's Documents".
        findViewById<CustomTextView>(R.id.toolbar_txt_title).text =
            "%s's Documents".format(childName)

    }

    /**
     * A null list and an empty list both take the empty branch. A non-empty list gets a new
     * adapter on each call instead of an update of the old one, so a reload replaces the whole
     * list.
     */
    override fun showDocuments(response: List<InfoEntity>?) {
        if (response.isNullOrEmpty()) {
            // The resource string is used as a format pattern, with the child's name from the
            // intent as its argument.
            findViewById<CustomTextView>(R.id.child_document_tv_empty).text =
                getString(R.string.no_document_for_child).format(
                    intent.getStringExtra("intent_injury_child_name")
                )
            findViewById<CustomTextView>(R.id.child_document_tv_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(
                R.id.child_document_recycler_view
            ).visibility = View.GONE
            hideLoading()
        } else {
            findViewById<CustomTextView>(R.id.child_document_tv_empty).visibility = View.GONE
            findViewById<RecyclerView>(
                R.id.child_document_recycler_view
            ).visibility = View.VISIBLE

            findViewById<RecyclerView>(
                R.id.child_document_recycler_view
            ).adapter = ChildDocumentAdapter(
                this@ChildDocumentActivity, response
            )

        }
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // item must be an InfoEntity whose mediaUrl is not null. Otherwise the cast or the !!
        // throws.
        with(item as InfoEntity) {
            // The test is on the suffix and is case-sensitive. "report.pdf" goes to the PDF
            // viewer, while "report.PDF" or "photo.jpg" go to the preview screen.
            if (mediaUrl!!.endsWith(".pdf")) {
                DialogHelper.openPdf(
                    this@ChildDocumentActivity,
                    mediaUrl
                )
            } else {
                previewMedia(mediaUrl)
            }
        }
    }

    /**
     * isLocal defaults to false, and the position extra is always 0 because this screen previews
     * one url at a time.
     */
    private fun previewMedia(
        media: String?,
        isLocal: Boolean = false
    ) {
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("intent_preview_media", media)
        intent.putExtra("intent_preview_is_local", isLocal)
        intent.putExtra("intent_preview_media_post", 0)
        startActivity(intent)
    }


    override fun onRightButtonClick() {
        val intent = Intent(this, UploadChildDocumentActivity::class.java)
        intent.putExtra("intent_injury_child", childId)
        intent.putExtra("intent_injury_child_name", childName)
        startActivity(intent)
    }
}
