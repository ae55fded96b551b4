/*
 * Checks the dialog's name field, then asks the view model to add or rename a list, reading the
 * board id from the board view's tag. An empty idEdit selects adding.
 */
package au.com.dortelio.ui.board.boarddetails

import android.app.AlertDialog
import android.view.View
import app.util.DialogHelper2
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.CustomEditText
import com.woxthebox.draglistview.BoardView

/**
 * OK on the list dialog: adds a list with the name typed, or (with [idEdit]) renames that list.
 * An empty name is refused.
 */
class BoardListDialogOkListener(
    val view: View,
    val activity: BoardDetailsActivity,
    val idEdit: String,
    val position: Int,
    val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(button: View) {
        val edt = view.findViewById<CustomEditText>(R.id.dialog_board_list_edt)
        if (!DialogHelper2.validateRequired(edt)) return
        val name = edt.text.toString()
        val boardId = activity.findViewById<BoardView>(R.id.board_details_board_view).tag.toString()
        if (idEdit.isEmpty()) {
            activity.viewModel.addList(boardId, name)
        } else {
            activity.viewModel.updateList(boardId, idEdit, name, position)
        }
        // The dialog is dismissed only after a valid name, so a refused name keeps it open for
        // correction.
        dialog.dismiss()
    }
}
