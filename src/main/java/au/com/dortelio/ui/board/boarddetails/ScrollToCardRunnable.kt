/*
 * Jumps the board to the given column without animation, unlike a header tap, which scrolls there
 * smoothly.
 */
package au.com.dortelio.ui.board.boarddetails

import au.com.dortelio.jennyskindergarten.R
import com.woxthebox.draglistview.BoardView

/** Keeps the column of the card being opened in view. */
class ScrollToCardRunnable(val activity: BoardDetailsActivity, val column: Int) : Runnable {
    override fun run() {
        activity.findViewById<BoardView>(R.id.board_details_board_view).scrollToColumn(column, false)
    }
}
