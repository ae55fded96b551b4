/*
 * Scrolls the board smoothly to the header's column; the column index is fixed when the listener
 * is made.
 */
package au.com.dortelio.ui.board.boarddetails

import android.view.View
import au.com.dortelio.jennyskindergarten.R
import com.woxthebox.draglistview.BoardView

/** A list's header brings its column into view. */
class BoardHeaderClickListener(val activity: BoardDetailsActivity, val column: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.findViewById<BoardView>(R.id.board_details_board_view).scrollToColumn(column, true)
    }
}
