/*
 * Opens the add-card screen for this list and waits for its result under request code 1. It passes
 * the board, the list's board id and the list id.
 */
package au.com.dortelio.ui.board.boarddetails

import android.content.Intent
import android.view.View
import au.com.dortelio.entity.BoardEntity
import au.com.dortelio.ui.board.addcard.AddBoardCardActivity

/** A list's footer: adds a card to the list. */
class BoardListAddClickListener(
    val activity: BoardDetailsActivity,
    val list: BoardEntity,
    val board: BoardEntity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(activity, AddBoardCardActivity::class.java)
        intent.putExtra("intent_preview_media", board)
        // The board id is taken from the list rather than from the board passed with it.
        intent.putExtra("intent_upload_service_ids", list.boardId)
        intent.putExtra("intent_curriculum_program_id", list.listId)
        activity.startActivityForResult(intent, 1)
    }
}
