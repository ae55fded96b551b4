/*
 * On a failed board load, hides the loading dialog and shows an empty board with no board object.
 */
package au.com.dortelio.ui.board.boarddetails

import io.reactivex.functions.Consumer

/** A board that could not be loaded is shown as no board. */
class BoardListErrorConsumer(val viewModel: BoardDetailsViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showBoard(emptyList(), null)
    }
}
