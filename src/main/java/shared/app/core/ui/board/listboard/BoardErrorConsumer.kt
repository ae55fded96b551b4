/*
 * Error consumer for the boards load: loading stops and a network error message shows.
 */
package shared.app.core.ui.board.listboard

import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

class BoardErrorConsumer(val viewModel: ListBoardViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // With no view attached nothing happens.
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
