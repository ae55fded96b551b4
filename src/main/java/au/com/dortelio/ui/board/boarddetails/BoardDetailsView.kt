/*
 * The board screen as its presenter sees it: it is told of the loaded board and of each list add
 * or rename.
 */
package au.com.dortelio.ui.board.boarddetails

import app.core.base.BaseView
import au.com.dortelio.entity.BoardEntity

interface BoardDetailsView : BaseView {
    /** The board's lists with their cards; a null board is one that could not be loaded. */
    fun showBoard(boardList: List<BoardEntity>, board: BoardEntity?)

    fun onListUpdated(position: Int, listName: String, isSuccess: Boolean)

    fun onListAdded(isSuccess: Boolean)
}
