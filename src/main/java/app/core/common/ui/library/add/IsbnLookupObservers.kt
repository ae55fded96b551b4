/*
 * Two consumers for one ISBN lookup: the success one builds a LibraryEntity from the answer, and
 * the error one shows not found, both through the view model's view. A missing title, description
 * or author becomes an empty string, while a missing thumbnail stays null.
 */
package app.core.common.ui.library.add

import au.com.dortelio.entity.LibraryEntity
import com.google.gson.JsonObject
import io.reactivex.functions.Consumer

/**
 * Reads the book looked up by its ISBN ([isbn]) from the answer, which holds it under its key
 * ("ISBN:<number>") with its details, and shows it; an answer without it shows "not found".
 */
class IsbnLookupSuccessObserver(private val viewModel: AddLibraryItemViewModel, private val isbn: String) : Consumer<JsonObject> {
    override fun accept(answer: JsonObject) {
        val book = answer.getAsJsonObject("ISBN:$isbn")
        if (book == null) {
            viewModel.view?.showItemDetails(null)
            return
        }
        val details = book.getAsJsonObject("details") ?: JsonObject()
        val authors = details.getAsJsonArray("authors")
        viewModel.view?.showItemDetails(LibraryEntity().apply {
            bibKey = book.get("bib_key")?.asString ?: ""
            title = details.get("title")?.asString ?: ""
            description = details.get("description")?.asString ?: ""
            // The authors' names are joined in their order, separated by a comma and a space.
            author = authors?.joinToString(", ") { it.asJsonObject.get("name").asString } ?: ""
            thumbnail = book.get("thumbnail_url")?.asString
            isbnNumber = isbn
        })
    }
}

/**
 * Any failure of the lookup reads as not found.
 */
class IsbnLookupErrorObserver(private val viewModel: AddLibraryItemViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.showItemDetails(null)
    }
}
