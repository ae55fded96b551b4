/*
 * Shows one document in a WebView, with a list of its other files and toolbar buttons to
 * acknowledge it and send feedback. The document arrives in one of two ways: with an id it is
 * fetched through the API on an io thread, and the result goes to consumers on the main thread;
 * without an id it is a SettingEntity taken from the intent. In the second case initView calls
 * setupDocumentView and setupDocument directly. In the first, showDocument, the DocumentDetailView
 * callback, runs the same pair. mDocument, mode and documentUrl are shared state across these
 * steps, the toolbar handlers and onItemClick.
 */
package au.com.dortelio.ui.documents.details

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.shared.core.ui.documents.details.AcknowledgeClickListener
import app.shared.core.ui.documents.details.DocumentDetailView
import app.shared.core.ui.documents.details.DocumentDetailViewModel
import app.shared.core.ui.documents.details.DocumentFetchErrorConsumer
import app.shared.core.ui.documents.details.DocumentFetchSuccessConsumer
import app.shared.core.ui.documents.details.DocumentMediaAdapter
import app.shared.core.ui.documents.details.OpenBrowserClickListener
import app.shared.core.ui.documents.details.PrintClickListener
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.feedback.FeedbackActivity
import au.com.dortelio.ui.view.CustomTextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DocumentDetailActivity : BaseViewModelActivity<DocumentDetailView, DocumentDetailViewModel>(),
    DocumentDetailView, ItemClickListener {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Read from the "intent_document_staff" extra. A value of 1 hides the acknowledge and feedback
     * buttons. Any nonzero value selects feedback type 3.
     */
    private var mode = 0
    /**
     * Set only by initView's parcel path or by showDocument. Reading it first, for example through
     * a toolbar tap while the fetch is still running, throws UninitializedPropertyAccessException.
     */
    lateinit var mDocument: SettingEntity
    private var attachedContext: Context? = null

    var documentUrl: String? = null
    /**
     * One client is reused for every load. Its onPageFinished closes the loading indicator that
     * loadDocumentInWebView opens.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            hideLoading()
        }
    }

    //<editor-fold desc="Override">
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)

        // A non-empty id selects the network path; otherwise the document must come as a
        // parcelable extra.
        val docId = intent.getStringExtra("intent_curriculum_program_id")
        mode = intent.getIntExtra("intent_document_staff", 0)
        if (!docId.isNullOrEmpty()) {
            // The centre id, user id and token come from preferences; a missing key or null
            // preferences sends an empty string.
            ApiProvider().apiService.getDocumentDetail(
                AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
                docId,
                AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    DocumentFetchSuccessConsumer(viewModel),
                    DocumentFetchErrorConsumer(viewModel)
                )
        } else {
            // With no parcelable either, the method returns with mDocument unset and nothing
            // loaded.
            mDocument = intent.getParcelableExtra("intent_program_detail")
                ?: return
            setupDocumentView()
            setupDocument()
        }

    }

    override fun onToolbarRightClick() {
        val docId = mDocument.docId
        // For example, mode 0 gives feedback type 2, and mode 1 or any other nonzero value gives
        // 3.
        val feedbackType = if (mode != 0) 3 else 2

        val intent = Intent(this, FeedbackActivity::class.java)
        intent.putExtra("intent_curriculum_program_id", docId)
        intent.putExtra("intent_feedback_type", feedbackType)
        startActivity(intent)

    }

    private fun setupDocumentView() {
        findViewById<CustomTextView>(R.id.toolbar_txt_title).text = mDocument.title
        findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_feedback)
        findViewById<ImageButton>(R.id.toolbar_btn_filter).setImageResource(R.drawable.ic_action_check)
        // Outside mode 1, the acknowledge button stays visible unless the current user is already
        // in the track. A null track returns early and leaves it visible.
        if (mode != 1) {
            val track = mDocument.track ?: return
            // Hide the acknowledge button once the current user appears in the document's track
            for (trackEntity in track) {
                // A track entry matches if either its staffId or its userId equals the stored user
                // id. The first match hides the button and stops the scan.
                if (trackEntity.staffId == (AppPrefs.preferences?.getString(
                        "pref_user_id",
                        ""
                    ) ?: "") || trackEntity.userId == (AppPrefs.preferences?.getString(
                        "pref_user_id",
                        ""
                    ) ?: "")
                ) {
                    findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.GONE
                    return
                }
            }
        } else {
            findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.GONE
            findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_document_detail
    }

    /**
     * Null is ignored, so whatever is already on screen stays.
     */
    override fun showDocument(document: SettingEntity?) {
        if (document != null) {
            mDocument = document
            setupDocumentView()
            setupDocument()
        }
    }

    /**
     * Hides the button and returns RESULT_OK with a UserEntity whose staffId is the current user.
     * It does not finish the activity.
     */
    override fun onDocumentAcknowledged(isAcknowledged: Boolean) {
        findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.GONE
        showMessageRes(R.string.document_acknowledged)
        val userEntity = UserEntity()
        userEntity.staffId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val intent = Intent()
        intent.putExtra("intent_program_detail", userEntity)
        setResult(RESULT_OK, intent)
    }

    override fun getViewModelClass(): Class<DocumentDetailViewModel> {
        return DocumentDetailViewModel::class.java
    }
    //</editor-fold>

    //<editor-fold desc="Private method">
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupDocument() {
        // Splits the comma list and drops trailing empty parts. For example, "a.pdf,b.jpg,"
        // becomes ["a.pdf", "b.jpg"]. A null document field gives null.
        val docs = mDocument.document?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()

        // The acknowledge button works whether or not the document has files.
        findViewById<ImageButton>(R.id.toolbar_btn_filter).setOnClickListener(AcknowledgeClickListener(this))
        if (docs.isNullOrEmpty()) {
            return
        }
        // The media list appears only when there are two or more files. The first file is loaded
        // in both cases.
        if (docs.size > 1) {
            findViewById<RecyclerView>(R.id.document_detail_rev_medias).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.document_detail_rev_medias).adapter = DocumentMediaAdapter(docs.toList(), this)
        } else {
            findViewById<RecyclerView>(R.id.document_detail_rev_medias).visibility = View.GONE
        }

        documentUrl = docs[0]
        loadDocumentInWebView()

        // These listeners are attached only when there is at least one document. With none, these
        // buttons do nothing.
        findViewById<FloatingActionButton>(R.id.document_detail_btn_open_browser)
            .setOnClickListener(OpenBrowserClickListener(this))
        findViewById<FloatingActionButton>(R.id.document_detail_btn_print)
            .setOnClickListener(PrintClickListener(this))
    }

    private fun loadDocumentInWebView() {
        // A null or empty URL loads nothing, and the loading indicator is never shown.
        if (documentUrl.isNullOrEmpty()) {
            return
        }
        // PDFs are shown through the Google Docs viewer
        documentUrl = if (documentUrl!!.contains(".pdf")) {
            String.format("https://docs.google.com/gview?embedded=true&url=%s", Uri.encode(documentUrl))
        } else documentUrl
        // Paired with hideLoading in webViewClient.onPageFinished.
        showLoading()
        findViewById<WebView>(R.id.document_detail_wv).webViewClient = webViewClient
        findViewById<WebView>(R.id.document_detail_wv).webChromeClient = WebChromeClient()
        // Uses software rendering for this WebView instead of a hardware layer.
        findViewById<WebView>(R.id.document_detail_wv).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        findViewById<WebView>(R.id.document_detail_wv).settings.run {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            // A fixed user agent string replaces the WebView's default.
            userAgentString = "Chrome/43.0.2357.65 Mobile"
        }
        findViewById<WebView>(R.id.document_detail_wv).loadUrl(documentUrl!!)
    }
    //</editor-fold>

    override fun attachBaseContext(base: Context) {
        // Stores the base context before the superclass attaches it.
        attachedContext = base
        super.attachBaseContext(base)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with this request code and RESULT_OK hides the acknowledge button, the same as
        // onDocumentAcknowledged does.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            findViewById<ImageButton>(R.id.toolbar_btn_filter).visibility = View.GONE
        }
    }

    //<editor-fold desc="Implement">
    override fun onItemClick(item: Any?, view: View, position: Int) {
        // Clears the WebView's child views first. Only String items, the file URLs from
        // DocumentMediaAdapter, load a new page; any other item leaves the view cleared.
        findViewById<WebView>(R.id.document_detail_wv).removeAllViews()
        if (item is String) {
            documentUrl = item
            loadDocumentInWebView()
        }
    }
    //</editor-fold>

}
