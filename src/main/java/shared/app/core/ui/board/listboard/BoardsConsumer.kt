/*
 * Success consumer for the boards load.
 */
package shared.app.core.ui.board.listboard

import au.com.dortelio.entity.BoardEntity
import io.reactivex.functions.Consumer

class BoardsConsumer(val viewModel: ListBoardViewModel) : Consumer<List<BoardEntity>> {
    override fun accept(boards: List<BoardEntity>) {
        viewModel.view?.hideLoading()
        // Copied into a mutable list because showBoards takes MutableList.
        viewModel.view?.showBoards(boards.toMutableList())
    }
}
