/*
 * Shows the developmental summaries for one child and opens a detail screen for the one tapped.
 * initView sets up the list, reads the child id from the launching intent and then asks the view
 * model to load summaries for that id. showSummaries is the DevelopmentalSummaryView callback that
 * receives the result and switches between the empty label and the list. onItemClick hands the
 * tapped entity to DevelopmentalSummaryDetailActivity.
 */
package au.com.dortelio.ui.developmentalsummary.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.module.core.ui.widget.DividerLineDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.shared.core.ui.developmentalsummary.list.DevelopmentalSummaryAdapter
import app.shared.core.ui.developmentalsummary.list.DevelopmentalSummaryRefreshListener
import app.shared.core.ui.developmentalsummary.list.DevelopmentalSummaryView
import app.core.common.ui.developmentalsummary.details.DevelopmentalSummaryViewModel
import au.com.dortelio.entity.DevelopmentalSummaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.developmentalsummary.details.DevelopmentalSummaryDetailActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper

class DevelopmentalSummaryActivity :
    BaseViewModelActivity<DevelopmentalSummaryView, DevelopmentalSummaryViewModel>(),
    DevelopmentalSummaryView, ItemClickListener {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    //<editor-fold desc="Override">
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Registers this activity as the view before loadSummary is requested at the end of this
        // method.
        attachView(this)
        findViewById<RecyclerView>(R.id.dev_summary_recycler_view)?.apply {
            // False tells the RecyclerView that adapter changes may change its own size.
            setHasFixedSize(false)
            layoutManager = LinearLayoutManagerWrapper(
                this@DevelopmentalSummaryActivity,
                RecyclerView.VERTICAL,
                false
            )
            addItemDecoration(
                DividerLineDecoration(
                    this@DevelopmentalSummaryActivity,
                    R.drawable.divider_line
                )
            )
        }

        // The child id is required; null or empty closes the screen and returns before the refresh
        // listener or the load are set up, so no request is made without an id.
        val childId = intent.getStringExtra("intent_injury_child")
        if (childId.isNullOrEmpty()) {
            finish()
            return
        }
        val childName = intent.getStringExtra("intent_injury_child_name")
        // The child's name is read only to fill the empty-state message, which stays hidden until
        // showSummaries finds no items.
        findViewById<CustomTextView>(R.id.dev_summary_tv_empty).text =
            getString(R.string.there_is_no_dev_summary_just_yet).format(
                childName
            )
        // The refresh listener gets the same childId as the first load, so a swipe works on the
        // same child.
        findViewById<SwipeRefreshLayout>(R.id.dev_summary_refresh_layout).setOnRefreshListener(
            DevelopmentalSummaryRefreshListener(
                this,
                childId
            )
        )
        viewModel.loadSummary(childId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_developmental_summary
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.developmental_summary)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
    }

    override fun getViewModelClass(): Class<DevelopmentalSummaryViewModel> {
        return DevelopmentalSummaryViewModel::class.java
    }

    /**
     * Null and an empty list are treated alike and show the message. Otherwise each call builds a
     * new adapter, which replaces any earlier list.
     */
    override fun showSummaries(summaries: List<DevelopmentalSummaryEntity>?) {
        if (summaries.isNullOrEmpty()) {
            findViewById<CustomTextView>(R.id.dev_summary_tv_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.dev_summary_recycler_view).visibility = View.GONE
        } else {
            findViewById<CustomTextView>(R.id.dev_summary_tv_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.dev_summary_recycler_view).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.dev_summary_recycler_view).adapter = DevelopmentalSummaryAdapter(
                this, summaries
            )
        }
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        // The cast assumes the adapter reports DevelopmentalSummaryEntity items; any other
        // non-null type throws ClassCastException.
        val summary = item as DevelopmentalSummaryEntity

        val intent = Intent(this, DevelopmentalSummaryDetailActivity::class.java)
        // The whole entity goes into the extra, not just an id.
        intent.putExtra("intent_program_detail", summary)

        startActivity(intent)
    }

    //</editor-fold>
}
