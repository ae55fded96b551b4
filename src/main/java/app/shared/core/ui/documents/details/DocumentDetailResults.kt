/*
 * RxJava consumers for fetching a document. On success the document goes to the screen. On failure
 * the network error is shown and then null is passed, the view's sign that no document can be had.
 * Both do nothing while no view is attached.
 */
package app.shared.core.ui.documents.details

import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

/** Shows the fetched document. */
class DocumentFetchSuccessConsumer(private val viewModel: DocumentDetailViewModel) : Consumer<SettingEntity> {
    override fun accept(document: SettingEntity) {
        viewModel.view?.showDocument(document)
    }
}

class DocumentFetchErrorConsumer(private val viewModel: DocumentDetailViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.showMessageRes(R.string.msg_network_error)
        viewModel.view?.showDocument(null)
    }
}
