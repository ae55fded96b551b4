/*
 * Shows the user's boards in a list, loaded from the API on a background thread and delivered to
 * the main thread through BoardsConsumer and BoardErrorConsumer, both of which receive the view
 * model. showBoards installs a new BoardAdapter whenever boards arrive, and row clicks come back
 * to onItemClick. The toolbar's add button and a row's edit icon both open AddBoardActivity for a
 * result, while other row taps open BoardDetailsActivity. Any RESULT_OK coming back triggers
 * loadBoards again, so the list reflects the added or edited board.
 */
package au.com.dortelio.ui.board.listboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.entity.BoardEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.board.addboard.AddBoardActivity
import au.com.dortelio.ui.board.boarddetails.BoardDetailsActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import shared.app.core.network.ApiClient
import shared.app.core.ui.board.listboard.BoardAdapter
import shared.app.core.ui.board.listboard.BoardErrorConsumer
import shared.app.core.ui.board.listboard.BoardRefreshListener
import shared.app.core.ui.board.listboard.BoardsConsumer
import shared.app.core.ui.board.listboard.ListBoardView
import shared.app.core.ui.board.listboard.ListBoardViewModel
import app.common.core.ui.view.LineDividerDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.util.AppPrefs

class ListBoardActivity : BaseViewModelActivity<ListBoardView, ListBoardViewModel>(), ListBoardView, ItemClickListener {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Attached before loadBoards runs at the end of initView, so the view is registered before
        // the first request goes out.
        attachView(this)

        val rcv = findViewById<RecyclerView>(R.id.list_board_recycler_view)
        val linearLayoutManager = LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        // The safe call skips list setup if the layout has no view with this id.
        rcv?.apply {
            this.setHasFixedSize(true)
            this.layoutManager = linearLayoutManager
            this.addItemDecoration(LineDividerDecoration(this@ListBoardActivity, R.drawable.divider_line_primary))
        }
        // Pull-to-refresh is handled by BoardRefreshListener, which is given this activity.
        val swipeRefreshLayout =
            findViewById<SwipeRefreshLayout>(R.id.list_board_refresh_layout)
        swipeRefreshLayout.setOnRefreshListener(BoardRefreshListener(this))
        // The first load runs straight away with the spinner hidden.
        hideLoading()
        loadBoards()
    }

    override fun onRightButtonClick() {
        val intent = Intent(this, AddBoardActivity::class.java)
        // The request code is 1, but onActivityResult ignores request codes, so any OK result from
        // any child screen reloads the list.
        startActivityForResult(intent, 1)
    }

    /**
     * Each call starts a new request. If preferences are null or a key is missing, an empty string
     * is sent in its place rather than the request being skipped.
     */
    fun loadBoards() {
        val viewModel = getViewModel()
        val apiService = ApiClient.instance.service
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        // Network work runs on the IO scheduler, and the consumers run on the main thread so they
        // can touch views.
        apiService.getBoards(centreId, userId, token, "-")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BoardsConsumer(viewModel), BoardErrorConsumer(viewModel))
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list_board
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_left).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_add)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).text = getString(R.string.trello_board)
    }

    override fun getViewModelClass(): Class<ListBoardViewModel> {
        return ListBoardViewModel::class.java
    }

    /**
     * A fresh adapter replaces the old one on every load, so the list is rebuilt rather than
     * diffed.
     */
    override fun showBoards(boards: MutableList<BoardEntity>) {
        findViewById<RecyclerView>(R.id.list_board_recycler_view).adapter = BoardAdapter(this, boards)
    }

    /**
     * The item must be a non-null BoardEntity, or the cast throws.
     */
    override fun onItemClick(item: Any?, view: View, position: Int) {
        val boardEntity = item as BoardEntity
        // The edit icon passes the whole entity so the add screen can prefill it. Any other view
        // in the row opens the details screen with only the id, and no result is expected from it.
        if (view.id == R.id.item_board_imv_edit) {
            val intent = Intent(this, AddBoardActivity::class.java)
            intent.putExtra("intent_program_detail", boardEntity)
            startActivityForResult(intent, 1)
        } else {
            val intent = Intent(this, BoardDetailsActivity::class.java)
            intent.putExtra("intent_curriculum_program_id", boardEntity.id)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, and a cancelled child screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadBoards()
        }
    }
}
