/*
 * Shows one market item and its comments for an item id taken from the intent. initView checks
 * that id, sets up the comment list and pull-to-refresh, and asks the view model for the item and
 * its comments. The view callbacks then update the screen: showItem fills the header and media and
 * reveals the edit button for the item's owner, showComments replaces the comment list, and
 * onCommentPosted appends a new comment. mItem is read by the media click and the edit action, and
 * only showItem assigns it.
 */
package au.com.dortelio.ui.lanlenix.details

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.shared.main.ui.market.details.CommentAdapter
import app.shared.main.ui.market.details.MarketDetailRefreshListener
import app.shared.main.ui.market.details.MarketDetailScrollRunnable
import app.shared.main.ui.market.details.MarketDetailSendListener
import app.shared.main.ui.market.details.MarketItemDetailPresenter
import app.shared.main.ui.market.details.MarketItemDetailView
import app.common.core.ui.view.LineDividerDecoration
import au.com.dortelio.ui.view.MediaView.MediaClickListener
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.entity.CommentEntity
import au.com.dortelio.entity.MarketEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.lanlenix.add.AddSellItemActivity
import au.com.dortelio.ui.preview.PreviewActivity
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import kotlinx.android.synthetic.main.activity_market_item_detail.*

class MarketItemDetailActivity :
    BaseViewModelActivity<MarketItemDetailView, MarketItemDetailPresenter>(),
    MarketItemDetailView {

    lateinit var mItem: MarketEntity
    // Backing list for the adapter: showComments swaps in the loaded list, and onCommentPosted
    // appends to it before pushing it to the adapter again.
    var comments = ArrayList<CommentEntity>()
    val commentAdapter = CommentAdapter()

    override fun getLayoutId() = R.layout.activity_market_item_detail

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        // Without an item id there is nothing to load, so the screen closes before any listener or
        // request is set up.
        val itemId = intent.getStringExtra("intent_curriculum_program_id")
        if (itemId.isNullOrEmpty()) {
            finish()
            return
        }
        // The comment adapter is attached here, so a first comment posted on an item with none
        // shows; showComments fills it once comments arrive.
        details_recycler_view?.apply {
            val mLayoutManager = LinearLayoutManagerWrapper(
                this@MarketItemDetailActivity,
                RecyclerView.VERTICAL,
                false
            )
            setHasFixedSize(false)
            layoutManager = mLayoutManager
            adapter = commentAdapter
            addItemDecoration(
                LineDividerDecoration(
                    this@MarketItemDetailActivity,
                    R.drawable.divider_line
                )
            )
        }
        market_detail_refresh_layout.setOnRefreshListener(MarketDetailRefreshListener(this, itemId))
        market_detail_btn_send.setOnClickListener(MarketDetailSendListener(this))
        // The spinner stays on until showItem clears it.
        market_detail_refresh_layout.isRefreshing = true
        viewModel.loadItem(itemId)
        viewModel.loadComments(itemId)
    }

    override fun onCommentPosted(status: Boolean, entity: CommentEntity?) {
        hideLoading()
        // A failed post keeps the typed text so it can be sent again; a success clears the box
        // even when no comment entity came back.
        if (!status) return
        market_detail_edt_message.setText("")
        if (entity == null) return
        // The new comment goes to the end of the local list, and the whole list is given to the
        // adapter again.
        comments.add(entity)
        commentAdapter.replaceAll(comments)
        commentAdapter.notifyDataSetChanged()
        // The scroll runnable runs 300 ms later on the main thread, after the adapter already has
        // the new data.
        Handler(Looper.getMainLooper()).postDelayed(
            MarketDetailScrollRunnable(this),
            300
        )
    }

    override fun showItem(item: MarketEntity?) {
        market_detail_refresh_layout.isRefreshing = false
        // A null item closes the screen after the spinner has been stopped.
        if (item == null) finish() else {
            this.mItem = item
            toolbar_txt_title.text = mItem.category
            val userId = mItem.userId
            val curUserId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
            // The edit button becomes visible only when the item's user id matches the stored user
            // id; setupToolbar hides it at the start.
            if (userId == curUserId) {
                toolbar_btn_right.visibility = View.VISIBLE
            }
            market_detail_tv_title.text = mItem.title
            market_detail_tv_description.text = mItem.description
            market_detail_tv_price.text = "%s: %s".format(
                getString(R.string.price),
                mItem.price
            )
            market_detail_tv_seller.text = "%s: %s".format(
                getString(R.string.lister),
                mItem.userName
            )
            // The view count is the size of the viewed collection: three entries show "3", and
            // null or empty shows "0".
            market_detail_tv_viewed.text =
                if (mItem.viewed.isNullOrEmpty()) "0" else mItem.viewed!!.size.toString()
            market_detail_imv.setMedia(
                medias = mItem.mediaurl,
                itemClickListener = object : MediaClickListener {
                    override fun onItemClick(item: Any?, itemView: View, position: Int) {
                        // The media list is read from mItem at click time and passed to the
                        // preview along with the tapped position and a non-local flag.
                        val mediaurl = this@MarketItemDetailActivity.mItem.mediaurl
                        val intent =
                            Intent(this@MarketItemDetailActivity, PreviewActivity::class.java)
                        intent.putExtra(
                            "intent_preview_media", mediaurl
                        )
                        intent.putExtra(
                            "intent_preview_is_local", false
                        )
                        intent.putExtra(
                            "intent_preview_media_post", position
                        )
                        startActivity(intent)
                    }

                    override fun onItemLongClick(item: Any?, itemView: View, position: Int) {
                    }
                }
            )
        }
    }

    override fun showComments(items: List<CommentEntity>?) {
        // A null or empty result leaves any comments already shown untouched.
        if (items.isNullOrEmpty()) return
        comments = items as ArrayList<CommentEntity>
        details_recycler_view.adapter = commentAdapter
        commentAdapter.replaceAll(comments)
        commentAdapter.notifyDataSetChanged()
    }

    override fun setupToolbar() {
        super<BaseViewModelActivity>.setupToolbar()
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        toolbar_btn_right.setImageResource(R.drawable.ic_action_edit)
        // INVISIBLE keeps the button's space in the toolbar until the owner check in showItem.
        toolbar_btn_right.visibility = View.INVISIBLE
    }

    override fun getViewModelClass() = MarketItemDetailPresenter::class.java

    override fun onToolbarRightClick() {
        val intent = Intent(this, AddSellItemActivity::class.java)
        // Sends the loaded item to the add/edit screen; mItem is set by then, because the button
        // stays hidden until showItem runs.
        intent.putExtra("intent_program_detail", mItem)
        startActivity(intent)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
