/*
 * Shows the centre's daily diary entries as a list of newsletters, records each time one is
 * opened, and displays its document. initView first sets up the recycler view, then shows loading
 * and queues a daily diary request whose response goes to NewsletterCallback, which is built
 * around the view model. showNewsletters is the view method that puts the received entries on
 * screen by installing a new adapter. onItemClick builds a tracking request from UserSession
 * fields plus the entry's id, queues it without waiting, and opens the document straight away.
 */
package au.com.dortelio.ui.newsletter

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.DiaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import com.google.gson.JsonObject
import app.shared.core.ui.newsletter.NewsletterCallback
import app.shared.core.ui.newsletter.NewsletterAdapter
import app.shared.core.ui.newsletter.NewsletterView
import app.shared.core.ui.newsletter.NewsletterViewModel
import app.casual.ui.view.DividerItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.util.AppPrefs
import app.common.core.util.DialogHelper
import app.shared.core.utils.EmptyCallback
import app.shared.core.utils.UserSession

class NewsletterActivity :
        BaseViewModelActivity<NewsletterView, NewsletterViewModel>(),
        NewsletterView,
        ItemClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_newsletter
    }

    override fun getViewModelClass(): Class<NewsletterViewModel> {
        return NewsletterViewModel::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        injectDependencies(this)
        val recycler =
            findViewById<RecyclerView>(R.id.newsletter_recycler_view)
        val layoutManager = LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        recycler?.apply {
            // setHasFixedSize tells RecyclerView that content changes do not alter the list's own
            // size, so item updates skip a full relayout of the view.
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            addItemDecoration(
                DividerItemDecoration(
                    this@NewsletterActivity,
                    R.drawable.divider_line
                )
            )
        }
        getViewModel().run {
            view?.showLoading()
            // Missing preferences are sent as empty strings, so the request always goes out rather
            // than being skipped.
            ApiProvider().apiService.getDailyDiary(
                AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_tkn", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            ).enqueue(NewsletterCallback(this))
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility =
            View.INVISIBLE
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(
            R.string.newsletters
        )
        findViewById<ImageButton>(
            R.id.toolbar_btn_left
        ).setImageResource(R.drawable.ic_action_back)
    }

    override fun showNewsletters(listData: List<DiaryEntity>?) {
        // Each call replaces the adapter instead of updating the old one, so the list redraws
        // fully from the new data, and a null list is passed to the adapter unchanged.
        findViewById<RecyclerView>(R.id.newsletter_recycler_view).adapter =
            NewsletterAdapter(this@NewsletterActivity, listData)
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // The unchecked cast requires the adapter to report only DiaryEntity items; any other item
        // throws ClassCastException here.
        val newsletterObject = item as DiaryEntity
        val newsletterId = newsletterObject.id
        val userObject = JsonObject().apply {
            addProperty("Id", UserSession.id())
            addProperty("Token", UserSession.token())
            addProperty("CentreId", UserSession.centreId())
            addProperty("DocumentId", newsletterId)
            addProperty("Firstname", UserSession.firstName())
            addProperty("Surname", UserSession.surname())
            addProperty("UserType", UserSession.userType())
        }
        // The request nests all user fields under a single "user" key, e.g. {"user": {"Id": ...,
        // "DocumentId": ..., ...}}.
        val requestObject = JsonObject().apply {
            add("user", userObject)
        }
        // The tracking call is only queued and not awaited, so the document opens even if tracking
        // is slow or fails.
        ApiProvider().apiService.trackNewsletter(requestObject)
            .enqueue(EmptyCallback())
        DialogHelper.showDocument(
            this, newsletterObject.document
        )
    }
}
