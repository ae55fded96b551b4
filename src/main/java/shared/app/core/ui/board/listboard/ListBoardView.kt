/*
 * Screen contract for the boards list.
 */
package shared.app.core.ui.board.listboard

import app.core.base.BaseView
import au.com.dortelio.entity.BoardEntity

interface ListBoardView : BaseView {
    /**
     * Gets a fresh mutable copy.
     */
    fun showBoards(boards: MutableList<BoardEntity>)
}
