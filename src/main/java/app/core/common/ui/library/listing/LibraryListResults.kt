/*
 * RxJava consumers for the library listing's tag and item requests. Each writes to the presenter
 * or calls its view, skipping the view while it is null. The item consumers carry the loadMore
 * flag of their own request, so the view knows whether a page adds to the list or replaces it.
 */
package app.core.common.ui.library.listing

import au.com.dortelio.entity.LibraryEntity
import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

/** Hands the library's tags to the listing screen. */
class LoadTagsSuccess(private val viewModel: LibraryPresenter) : Consumer<List<String>> {
    override fun accept(tags: List<String>) {
        viewModel.tags = tags
        // The tags stay on the presenter for the filter menu and go to the view as a mutable copy.
        viewModel.view?.setTags(tags.toMutableList())
    }
}

/** Without tags the screen filters by nothing but the search. */
class LoadTagsError(private val viewModel: LibraryPresenter) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.setTags(null)
    }
}

/** Hands a page of items to the listing screen and ends its loading state. */
class LoadItemsSuccess(private val viewModel: LibraryPresenter, private val loadMore: Boolean) :
    Consumer<List<LibraryEntity>> {
    override fun accept(items: List<LibraryEntity>) {
        viewModel.view?.hideLoading()
        viewModel.view?.showItems(loadMore, ArrayList(items))
    }
}

/** A failed page shows the network error and, for a fresh load, the empty list. */
class LoadItemsError(private val viewModel: LibraryPresenter, private val loadMore: Boolean) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
        // A failed extra page leaves the shown list alone; only a failed first page clears it.
        if (!loadMore) viewModel.view?.showItems(false, null)
    }
}
