/*
 * Hides the loading dialog and shows the loaded board's lists, or no lists when it has none.
 */
package au.com.dortelio.ui.board.boarddetails

import au.com.dortelio.entity.BoardEntity
import io.reactivex.functions.Consumer

class BoardListSuccessConsumer(val viewModel: BoardDetailsViewModel) : Consumer<BoardEntity> {
    override fun accept(board: BoardEntity) {
        viewModel.view?.hideLoading()
        viewModel.view?.showBoard(board.boardLists.orEmpty(), board)
    }
}
