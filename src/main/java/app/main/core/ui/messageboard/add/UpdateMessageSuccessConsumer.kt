/*
 * RxJava success handler for changing a message. Any answer that arrives counts as success,
 * whatever its result field holds.
 */
package app.main.core.ui.messageboard.add

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

class UpdateMessageSuccessConsumer(val viewModel: AddMessageViewModel) : Consumer<BaseEntity> {
    override fun accept(result: BaseEntity) {
        viewModel.view?.onPostResult(true, result.message ?: "")
    }
}
