/*
 * Reports a failed save to any attached view, with the error's message or an empty string when it
 * has none.
 */
package shared.app.main.ui.childcollage

import io.reactivex.functions.Consumer

/** A medium that cannot be saved ends the saving with its error. */
class ChildCollageErrorHandler(val viewModel: ChildCollageViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.onSaveResult(false, error.message ?: "")
    }
}
