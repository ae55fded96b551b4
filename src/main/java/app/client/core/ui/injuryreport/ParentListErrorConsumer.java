/*
 * Drops a failed parent load: the throwable is ignored and nothing is shown. INSTANCE is shared,
 * since the class holds no state.
 */
package app.client.core.ui.injuryreport;

import io.reactivex.functions.Consumer;

/** The parents could not be loaded: the parent notified field is then typed in, without a drop-down. */
public final class ParentListErrorConsumer implements Consumer<Throwable> {
    public static final ParentListErrorConsumer INSTANCE = new ParentListErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
    }
}
