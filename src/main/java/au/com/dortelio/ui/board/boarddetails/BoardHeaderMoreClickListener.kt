/*
 * Opens the list dialog for this list. A null id becomes empty, which the dialog's OK treats as
 * adding a new list.
 */
package au.com.dortelio.ui.board.boarddetails

import android.view.View
import au.com.dortelio.entity.BoardEntity

/** A list's more button: renames the list. */
class BoardHeaderMoreClickListener(
    val activity: BoardDetailsActivity,
    val list: BoardEntity,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showBoardListDialog(list.listId ?: "", list.name ?: "", position)
    }
}
