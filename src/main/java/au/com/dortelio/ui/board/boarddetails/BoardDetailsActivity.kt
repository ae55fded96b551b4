/*
 * Shows one board as draggable columns of cards, one column per list fetched from the server, and
 * sends the card order of every column back after each drag ends. initView reads the board id from
 * the intent, stores it as the BoardView's tag, sets up snapping, sizing and the drag listener,
 * then calls loadBoard. The BoardView tag is the shared state: loadBoard and the drag-end handler
 * both read the board id from it, so it must be set before either runs. Results come back through
 * the BoardDetailsView methods showBoard, onListUpdated and onListAdded, and showBoard rebuilds
 * every column from scratch each time it is called.
 */
package au.com.dortelio.ui.board.boarddetails

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BoardEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.board.addcard.AddBoardCardActivity
import au.com.dortelio.ui.common.adapter.ItemClickListener
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomImageButton
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject
import com.woxthebox.draglistview.BoardView
import com.woxthebox.draglistview.ColumnProperties
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BoardDetailsActivity : BaseViewModelActivity<BoardDetailsView, BoardDetailsViewModel>(),
    BoardDetailsView {

    /**
     * Finishes at once when the intent carries no id, before the BoardView is configured, so
     * loadBoard never runs with an empty board id.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        injectDependencies(this)

        // Whatever arrives under this key is used as the board id: it becomes the BoardView tag
        // that loadBoard and the drag-end handler send as the board id.
        val tag = intent.getStringExtra("intent_curriculum_program_id")

        if (tag.isNullOrEmpty()) {
            finish()
            return
        }

        findViewById<BoardView>(R.id.board_details_board_view).apply {
            // loadBoard and onItemDragEnded both read the board id back with tag.toString(), so
            // they depend on this assignment.
            this.tag = tag
            setSnapToColumnWhenDragging(true)
            setSnapDragItemToTouch(true)
            setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER)
            setSnapToColumnsWhenScrolling(false)
            // getDimension already returns pixels, so applying COMPLEX_UNIT_PX returns the value
            // unchanged, and toInt truncates it, e.g. 12.6 becomes 12.
            setColumnSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    this@BoardDetailsActivity.resources.getDimension(R.dimen.board_spacing),
                    this@BoardDetailsActivity.resources.displayMetrics
                ).toInt()
            )
            setColumnWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    this@BoardDetailsActivity.resources.getDimension(R.dimen.board_column_width),
                    this@BoardDetailsActivity.resources.displayMetrics
                ).toInt()
            )
            setBoardEdge(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    this@BoardDetailsActivity.resources.getDimension(R.dimen.board_spacing),
                    this@BoardDetailsActivity.resources.displayMetrics
                ).toInt()
            )
            // Only onItemDragEnded does any work. Every other callback is an empty override.
            setBoardListener(object : BoardView.BoardListenerAdapter() {
                override fun onItemDragStarted(column: Int, row: Int) {}
                override fun onColumnDragStarted(column: Int) {}
                override fun onItemChangedColumn(fromColumn: Int, toColumn: Int) {}
                override fun onFocusedColumnChanged(fromColumn: Int, toColumn: Int) {}
                override fun onColumnDragChangedPosition(fromColumn: Int, toColumn: Int) {}

                // Saves the card order of every column of the board
                override fun onItemDragEnded(
                    fromColumn: Int, fromRow: Int, toColumn: Int, toRow: Int
                ) {
                    // The board id is taken from the tag set in initView, not from a field.
                    val boardId = this@BoardDetailsActivity
                        .findViewById<BoardView>(R.id.board_details_board_view).tag.toString()
                    // The four slots match the List1 to List4 properties. A slot stays an empty
                    // string when the board has fewer columns, e.g. with two columns List3 and
                    // List4 are sent as "".
                    val lists = arrayOf("", "", "", "")
                    val columnCount = this@BoardDetailsActivity
                        .findViewById<BoardView>(R.id.board_details_board_view).columnCount
                    // Each column's order is rebuilt from its adapter, so the request carries the
                    // full layout after the drop, not just the moved card.
                    for (position in 0 until columnCount) {
                        lists[position] = getListData(position)
                    }

                    // Builds the body {"card": {CentreId, UserId, Token, BoardId, List1..List4}}.
                    // Each credential falls back to "" when AppPrefs.preferences is null.
                    val card = JsonObject()
                    card.addProperty(
                        "CentreId",
                        AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
                    )
                    card.addProperty(
                        "UserId",
                        AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
                    )
                    card.addProperty(
                        "Token",
                        AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
                    )
                    card.addProperty("BoardId", boardId)
                    card.addProperty("List1", lists[0])
                    card.addProperty("List2", lists[1])
                    card.addProperty("List3", lists[2])
                    card.addProperty("List4", lists[3])
                    val body = JsonObject()
                    body.add("card", card)
                    // The request runs on the io scheduler, and the result is delivered on the
                    // main thread to the two consumers.
                    ApiProvider().apiService.updateBoardCards(body)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(BoardSuccessConsumer, BoardErrorConsumer)
                }

                override fun onItemChangedPosition(
                    fromColumn: Int, fromRow: Int, toColumn: Int, toRow: Int
                ) {
                }

            })
        }
        loadBoard()
    }

    /**
     * Joins the card ids of one column with commas, in adapter order. For example, cards with ids
     * 5, 9 and 2 give "5,9,2", and an empty column gives "". An out-of-range position or a column
     * with no adapter also gives "". The cast holds because showBoard gives every column a
     * BoardListAdapter.
     */
    private fun BoardDetailsActivity.getListData(position: Int): String {

        val view = findViewById<BoardView>(R.id.board_details_board_view)
        val recyclerView =
            if (position >= 0 && position < view.columnCount)
                view.getRecyclerView(position)
            else null
        return if (recyclerView != null && recyclerView.adapter != null) {
            var data: String = ""
            // The separator is empty before the first id and becomes a comma after it, so the
            // result has no leading or trailing comma.
            var separate = ""
            recyclerView.adapter?.run {
                (this as BoardListAdapter).items.forEach {
                    data += separate + it.id
                    separate = ","
                }
            }
            data
        } else ""
    }

    /**
     * An empty idEdit puts the dialog into add-list mode rather than rename mode.
     */
    override fun onRightButtonClick() {
        showBoardListDialog(idEdit = "")
    }

    /**
     * Reads the board id from the BoardView tag, so initView must have set it first. It shows
     * loading through the view model's view, then fetches the board's lists with the stored
     * credentials.
     */
    fun loadBoard() {
        val boardId = findViewById<BoardView>(R.id.board_details_board_view).tag.toString()
        viewModel.view?.showLoading()
        val service = ApiProvider().apiService
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        service.getBoardLists(centreId, userId, token, boardId, "-")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BoardListSuccessConsumer(viewModel), BoardListErrorConsumer(viewModel))
    }

    /**
     * On success it renames only the header at position, in place, with no reload. If
     * getHeaderView returns null, the title update is skipped.
     */
    override fun onListUpdated(position: Int, listName: String, isSuccess: Boolean) {
        if (isSuccess) {
            showMessageRes(R.string.list_successfully_updated)
            findViewById<BoardView>(R.id.board_details_board_view).getHeaderView(position)?.run {
                this.findViewById<TextView>(R.id.item_board_header_tv_title).text = listName
            }

        } else {
            showMessageRes(R.string.err_update_password_fail)
        }

    }

    /**
     * A null board means the requested board was not found among the results. The method shows a
     * message and closes the screen.
     */
    override fun showBoard(boardList: List<BoardEntity>, board: BoardEntity?) {

        if (board == null) {
            showMessageRes(R.string.invalid_board)
            finish()
            return
        }

        findViewById<CustomTextView>(R.id.toolbar_txt_title).text = board.name
        findViewById<BoardView>(R.id.board_details_board_view).run {
            // Removes the old columns before the new ones are added.
            clearBoard()

            // At four or more lists the add-list button is hidden, matching the four list slots
            // that the drag-end request can carry.
            if (boardList.count() >= 4) {
                this@BoardDetailsActivity.findViewById<ImageButton>(R.id.toolbar_btn_right).visibility =
                    View.INVISIBLE
            }
            // Adds one column per list. The index i is captured by the header, footer and card
            // listeners to identify their column.
            for (i in boardList.indices) {
                val linearLayoutManager =
                    LinearLayoutManagerWrapper(this@BoardDetailsActivity, RecyclerView.VERTICAL, false)
                val viewHeader =
                    View.inflate(this@BoardDetailsActivity, R.layout.item_board_header, null)
                viewHeader.findViewById<TextView>(R.id.item_board_header_tv_title).text =  boardList[i].name
                // The header tag holds the list's id.
                viewHeader.tag = boardList[i].listId
                viewHeader.findViewById<CustomImageButton>(R.id.item_board_header_imv_more)
                    .setOnClickListener(
                        BoardHeaderMoreClickListener(
                            this@BoardDetailsActivity,
                            boardList[i],
                            i
                        )
                    )
                // The footer reuses the header layout. Its more button is hidden, and its title is
                // centred, coloured, sized at 14sp and set to the add-card text, so it acts as the
                // column's add-card button.
                val viewAdd =
                    View.inflate(this@BoardDetailsActivity, R.layout.item_board_header, null)
                viewAdd.findViewById<CustomImageButton>(R.id.item_board_header_imv_more).visibility = View.INVISIBLE
                viewAdd.findViewById<TextView>(R.id.item_board_header_tv_title).gravity = Gravity.CENTER
                viewAdd.findViewById<TextView>(R.id.item_board_header_tv_title).setTextColor(
                    getColor(
                        R.color.colorPrimary
                    )
                )
                viewAdd.findViewById<TextView>(R.id.item_board_header_tv_title).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    14.0f
                )
                viewAdd.findViewById<TextView>(R.id.item_board_header_tv_title)
                    .setText(R.string.add_another_card)


                val adapter = BoardListAdapter(
                    this@BoardDetailsActivity,
                    boardList[i].cardOnList,
                    object : ItemClickListener {
                        // Opening a card starts AddBoardCardActivity with request code 1, passing
                        // the card, the board, the board id and the list id. A RESULT_OK from it
                        // makes onActivityResult reload the board.
                        override fun onItemClick(item: Any?, view: View, position: Int) {
                            val activity: FragmentActivity = this@BoardDetailsActivity
                            val boardId = boardList[i].boardId
                            val listId = boardList[i].listId
                            val card = item as BoardEntity
                            val intent = Intent(activity, AddBoardCardActivity::class.java)
                            intent.putExtra("intent_program_detail", card)
                            intent.putExtra("intent_preview_media", board)
                            intent.putExtra("intent_upload_service_ids", boardId)
                            // The list id travels under the same key that initView reads as the
                            // board id.
                            intent.putExtra("intent_curriculum_program_id", listId)
                            activity.startActivityForResult(intent, 1)

                            // Posts ScrollToCardRunnable for column i on the main looper 300 ms
                            // later, after the new activity has been started.
                            Handler(Looper.getMainLooper()).postDelayed(
                                ScrollToCardRunnable(
                                    this@BoardDetailsActivity,
                                    i
                                ), 300
                            )
                        }

                    }
                )

                // A tap on the header goes to BoardHeaderClickListener with the column index. A
                // tap on the footer goes to BoardListAddClickListener with the list and board.
                viewHeader.setOnClickListener(
                    BoardHeaderClickListener(
                        this@BoardDetailsActivity,
                        i
                    )
                )
                viewAdd.setOnClickListener(
                    BoardListAddClickListener(
                        this@BoardDetailsActivity,
                        boardList[i],
                        board
                    )
                )

                // The column background uses the disabled-menu colour.
                val disabledColor = getColor(R.color.item_menu_disabled)
                // Add a column made of the header, the card list and the footer. The list's
                // background is fully transparent, so the column background shows through it.
                addColumn(
                    ColumnProperties.Builder.newBuilder(adapter)
                        .setLayoutManager(linearLayoutManager)
                        .setColumnBackgroundColor(disabledColor)
                        .setItemsSectionBackgroundColor(Color.TRANSPARENT)
                        .setHasFixedItemSize(false)
                        .setHeader(viewHeader)
                        .setFooter(viewAdd)
                        .build()
                )
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_board_details
    }

    /**
     * Makes both toolbar buttons visible and sets the right one to the add icon. showBoard may
     * later hide the right one again.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_left).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_right).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_add)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
    }

    override fun getViewModelClass() = BoardDetailsViewModel::class.java

    /**
     * With an empty idEdit the dialog is in add mode, showing the add title and name hint.
     * Otherwise it is in update mode, with the field pre-filled with name. position defaults to -1
     * in add mode. The dialog is created before the OK listener is attached, so the listener can
     * be handed both the dialog and the inflated view.
     */
    fun showBoardListDialog(idEdit: String, name: String = "", position: Int = -1) {
        val builder = AlertDialog.Builder(this@BoardDetailsActivity)
        val view =
            LayoutInflater.from(this@BoardDetailsActivity).inflate(
                R.layout.dialog_add_board_list, null
            )
        builder.setCancelable(true)
        builder.setView(view)
        if (idEdit.isEmpty()) {
            view.findViewById<CustomTextView>(R.id.dialog_board_list_lb_title)
                .setText(R.string.add_board_list)
            view.findViewById<CustomEditText>(R.id.dialog_board_list_edt)
                .setHint(R.string.board_name)
        } else {
            view.findViewById<CustomTextView>(R.id.dialog_board_list_lb_title)
                .setText(R.string.update_board_list)
            view.findViewById<CustomEditText>(R.id.dialog_board_list_edt).setText(name)
        }

        val dialog = builder.create()
        view.findViewById<CustomClickTextView>(R.id.dialog_board_list_btn_ok)
            .setOnClickListener(
                BoardListDialogOkListener(
                    view,
                    this@BoardDetailsActivity,
                    idEdit,
                    position,
                    dialog
                )
            )
        dialog.show()
    }

    /**
     * Any RESULT_OK reloads the whole board whatever the request code, and showBoard then clears
     * and rebuilds all columns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            loadBoard()
        }

    }

    /**
     * On success the board is reloaded so that the new list appears as a column through showBoard.
     * On failure only a message is shown.
     */
    override fun onListAdded(isSuccess: Boolean) {

        if (isSuccess) {
            showMessageRes(R.string.list_added_to_board)
            loadBoard()
        } else {
            showMessageRes(R.string.err_update_password_fail)
        }
    }
}
