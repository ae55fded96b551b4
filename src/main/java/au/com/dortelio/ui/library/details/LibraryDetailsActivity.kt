/*
 * Lists the entries for one program, whose id arrives in the intent, and lets the user borrow or
 * return and like entries, send a message, and pull to refresh. initView stores the program id in
 * the recycler view's tag, and loadLibraryEntries and showBookStatus read it back from there, so
 * that step has to run before any reload. Borrow and like taps each build a JSON body from the
 * user session and the entry id, post it, and hand the outcome to consumers built around the view
 * model. Those consumers report back through showBookStatus and showLibraryEntries, and a borrow
 * result triggers a fresh load.
 */
package au.com.dortelio.ui.library.details

import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.dortelio.entity.LibraryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper

import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import au.com.dortelio.api.ApiProvider
import app.core.common.util.UserSession2
import shared.app.core.ui.library.details.LibraryDetailsPresenter
import shared.app.core.ui.library.details.LibraryDetailsView
import shared.app.core.ui.library.details.LibraryEntriesAdapter
import shared.app.core.ui.library.details.LibraryRefreshListener
import shared.app.core.ui.library.details.SendClickListener
import shared.app.core.ui.library.details.BorrowSuccessConsumer
import shared.app.core.ui.library.details.BorrowErrorConsumer
import shared.app.core.ui.library.details.LikeSuccessConsumer
import shared.app.core.ui.library.details.LikeErrorConsumer
import au.com.dortelio.ui.common.adapter.ItemClickListener

class LibraryDetailsActivity :
    BaseViewModelActivity<LibraryDetailsView, LibraryDetailsPresenter>(),
    LibraryDetailsView, ItemClickListener {
    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        attachView(this)
        val programId = intent.getStringExtra("intent_curriculum_program_id")
        // A missing or empty id closes the screen, and the return skips all wiring and loading
        // below.
        if (programId.isNullOrEmpty()) {
            finish()
            return
        }
        findViewById<RecyclerView>(R.id.library_detail_recycler_view).apply {
            // The tag is the only place the id is kept; later reads cast it to String.
            tag = programId
            setHasFixedSize(false)
            layoutManager = LinearLayoutManagerWrapper(this@LibraryDetailsActivity, RecyclerView.VERTICAL, false)
        }
        findViewById<ImageButton>(R.id.details_btn_send).setOnClickListener(
            SendClickListener(
                this,
                programId
            )
        )
        findViewById<SwipeRefreshLayout>(R.id.library_detail_refresh_layout).setOnRefreshListener(
            LibraryRefreshListener(this)
        )
        hideLoading()
        loadLibraryEntries()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_library_details
    }

    fun loadLibraryEntries() {
        viewModel.loadEntries(
            findViewById<RecyclerView>(R.id.library_detail_recycler_view).tag as String,
            false
        )
    }

    override fun onItemClick(item: Any?, view: View, position: Int) {
        val entity = item as LibraryEntity
        when (view.id) {
            // Borrow button toggles the entry: one whose isChecked is true is sent as "returned",
            // otherwise as "borrowed". The same status goes to both consumers so showBookStatus
            // can tell the two cases apart.
            R.id.item_library_detail_btn_borrow -> {
                val viewModel = this.viewModel
                val id = entity.id
                val status = if (entity.isChecked) "returned" else "borrowed"
                viewModel.view?.hideLoading()
                val requestItem = JsonObject()
                requestItem.addProperty("CentreId", UserSession2.getCentreId())
                requestItem.addProperty("Centre", UserSession2.getCentreName())
                requestItem.addProperty("UserId", UserSession2.getUserId())
                requestItem.addProperty("Token", UserSession2.getToken())
                requestItem.addProperty("Username", UserSession2.getUserName())
                requestItem.addProperty("Id", id)
                requestItem.addProperty("Status", status)
                // The session fields, id and status are nested under "item", giving a body shaped
                // like {"item": {"CentreId": ..., "Id": ..., "Status": "borrowed"}}.
                val body = JsonObject()
                body.add("item", requestItem)
                // subscribeOn affects the upstream wherever it sits in the chain, so the request
                // still runs on IO and results still arrive on the main thread despite this order.
                ApiProvider().apiService.updateBookStatus(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(BorrowSuccessConsumer(viewModel, status), BorrowErrorConsumer(viewModel, status))
            }
            // Like sends the same session fields and id but no status, and the success consumer is
            // given the entry id.
            R.id.item_library_detail_btn_like -> {
                val viewModel = this.viewModel
                val id = entity.id
                viewModel.view?.hideLoading()
                val requestItem = JsonObject()
                requestItem.addProperty("CentreId", UserSession2.getCentreId())
                requestItem.addProperty("Centre", UserSession2.getCentreName())
                requestItem.addProperty("UserId", UserSession2.getUserId())
                requestItem.addProperty("Token", UserSession2.getToken())
                requestItem.addProperty("Username", UserSession2.getUserName())
                requestItem.addProperty("Id", id)
                val body = JsonObject()
                body.add("item", requestItem)
                ApiProvider().apiService.likeBook(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(LikeSuccessConsumer(viewModel, id), LikeErrorConsumer(viewModel))
            }
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        // INVISIBLE rather than GONE keeps the button's space, so the toolbar layout does not
        // shift.
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.INVISIBLE
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.library)
    }

    override fun getViewModelClass(): Class<LibraryDetailsPresenter> {
        return LibraryDetailsPresenter::class.java
    }

    override fun clearMessageInput() {
        // Exposed through the view interface so the send flow can clear the input after posting.
        findViewById<CustomEditText>(R.id.details_edt_message).setText("")
    }

    override fun showLibraryEntries(list: List<LibraryEntity>, scrollToLast: Boolean) {
        findViewById<RecyclerView>(R.id.library_detail_recycler_view).adapter =
            LibraryEntriesAdapter(this@LibraryDetailsActivity, list)
        if (scrollToLast) {
            // Scrolls to the last index, so 5 entries give position 4; an empty list falls back to
            // 0.
            val position = if (list.isNotEmpty()) list.size - 1 else 0
            findViewById<RecyclerView>(R.id.library_detail_recycler_view).scrollToPosition(position)
        }
    }

    override fun showBookStatus(code: String?, status: String) {
        // A null or empty code is handled by showing the loading indicator, with no message and no
        // reload.
        if (code.isNullOrEmpty())
            showLoading()
        else {
            // Messages only appear for a borrow: "updated" and "not_available" map to messages,
            // and other codes show nothing. For example, a borrow with "not_available" shows that
            // message and then reloads.
            if (status != "returned") {
                when (code) {
                    "updated" -> showMessageRes(R.string.you_reserved_the_book)
                    "not_available" -> showMessageRes(R.string.book_is_not_available)
                }
            }
            // Any non-empty code reloads the entries, for returns as well as borrows.
            viewModel.loadEntries(
                findViewById<RecyclerView>(R.id.library_detail_recycler_view).tag as String,
                false
            )
        }
    }
}
