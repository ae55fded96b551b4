/*
 * Shows a list of helpful websites and opens the one the user taps. initView shows loading and
 * starts an asynchronous request with the centre id, user id and token from preferences. The
 * response goes to WebsiteListObserver together with the view model. showWebsites then installs an
 * adapter over the returned list, and onItemClick opens the tapped entry's URL.
 */
package au.com.dortelio.ui.helpfulwebsite

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.api.ApiProvider
import app.common.core.ui.helpfulwebsite.HelpfulWebsiteView
import app.common.core.ui.helpfulwebsite.HelpfulWebsiteViewModel
import app.common.core.ui.helpfulwebsite.WebsiteAdapter
import app.common.core.ui.helpfulwebsite.WebsiteListObserver
import app.common.core.ui.view.LineDividerDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.util.AppPrefs
import app.common.core.util.DialogHelper
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import kotlinx.android.synthetic.main.activity_helpful_website.*

class HelpfulWebsiteActivity : BaseViewModelActivity<HelpfulWebsiteView, HelpfulWebsiteViewModel>(),
        HelpfulWebsiteView, ItemClickListener {

    override fun getLayoutId(): Int = R.layout.activity_helpful_website

    override fun setupToolbar() {
        super.setupToolbar()
        // INVISIBLE hides the right button but keeps its space in the toolbar layout.
        toolbar_btn_right.visibility = View.INVISIBLE
        toolbar_txt_title.setText(R.string.helpful_websites)
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
    }

    override fun getViewModelClass(): Class<HelpfulWebsiteViewModel> =
            HelpfulWebsiteViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        // Inside run, this is the view model, so the observer is built with the view model rather
        // than the activity.
        viewModel.run {
            view?.showLoading()
            // A missing preferences object or a missing key is sent as an empty string rather than
            // null.
            ApiProvider().apiService.getUsefulWebsites(
                    AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
                    AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
                    AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            ).enqueue(WebsiteListObserver(this))
        }

        // The list is set up after the request is queued; its adapter is only set later in
        // showWebsites.
        val layoutManager = LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        website_recycler_view?.run {
            setHasFixedSize(false)
            setLayoutManager(layoutManager)
            addItemDecoration(LineDividerDecoration(this@HelpfulWebsiteActivity, R.drawable.divider_line))
        }

    }

    override fun showWebsites(websites: List<SettingEntity>) {
        // Each call replaces the adapter with a new one over the whole list.
        website_recycler_view.adapter = WebsiteAdapter(websites, this)
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // The cast assumes the adapter reports SettingEntity items; any other type throws
        // ClassCastException.
        val websiteEntity = item as SettingEntity
        DialogHelper.openUrl(this, websiteEntity.url)
    }
}
