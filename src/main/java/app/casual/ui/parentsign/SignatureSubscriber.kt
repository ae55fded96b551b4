/*
 * Passes the combined notes to showChildNotes while a view is attached; without one the list is
 * dropped.
 */
package app.casual.ui.parentsign

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

/** Shows the children's notes for today once they have all arrived. */
class SignatureSubscriber(val viewModel: ParentSignChildrenInViewModel) : Consumer<List<BaseEntity>> {
    override fun accept(notes: List<BaseEntity>) {
        viewModel.view?.showChildNotes(notes)
    }
}
