/*
 * Takes the notes request's error so that it counts as handled, and does nothing with it.
 */
package app.main.core.ui.attendance;

import io.reactivex.functions.Consumer;

/** A failed notes request shows no notes: the signing goes on without them. */
public final class ChildNotesErrorConsumer implements Consumer<Throwable> {
    /**
     * One shared instance, as it holds no state.
     */
    public static final ChildNotesErrorConsumer INSTANCE = new ChildNotesErrorConsumer();

    @Override
    public void accept(Throwable error) {
    }
}
