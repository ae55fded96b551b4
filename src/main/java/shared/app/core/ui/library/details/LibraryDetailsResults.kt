/*
 * Rx consumers for the borrow and like requests of a library item, reporting to the presenter's
 * view.
 */
package shared.app.core.ui.library.details

import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

/** Shows what the server said to a borrow or return ([status]). */
class BorrowSuccessConsumer(private val viewModel: LibraryDetailsPresenter, private val status: String) : Consumer<BaseEntity> {
    override fun accept(answer: BaseEntity) {
        // The view gets the server's result code together with the status the request was for.
        viewModel.view?.showBookStatus(answer.result, status)
    }
}

class BorrowErrorConsumer(private val viewModel: LibraryDetailsPresenter, private val status: String) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Any failure gives the same network message.
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}

/** Counts the like on the entry [id] once the server has it. */
class LikeSuccessConsumer(private val viewModel: LibraryDetailsPresenter, private val id: String?) : Consumer<BaseEntity> {
    override fun accept(answer: BaseEntity) {
        // The count changes only after the server answers; a failed like leaves it as it was.
        viewModel.markLiked(id)
    }
}

class LikeErrorConsumer(private val viewModel: LibraryDetailsPresenter) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
