/*
 * Swallows every error, so the view is never told and shows no notes.
 */
package app.casual.ui.parentsign

import io.reactivex.functions.Consumer

/** A failed notes request shows no notes: the signing goes on without them. */
object ErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {}
}
