/*
 * Passes the joined notes to the screen; with no screen attached they are dropped.
 */
package app.main.core.ui.attendance

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

/** Shows the children's notes for today once they have all arrived. */
class ChildNotesConsumer(val presenter: AttendanceModeViewModel) : Consumer<List<BaseEntity>> {
    override fun accept(notes: List<BaseEntity>) {
        presenter.view?.showChildNotes(notes)
    }
}
