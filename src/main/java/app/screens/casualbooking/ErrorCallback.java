/*
 * RxJava error consumer that ignores the throwable and calls showError, which hides loading and
 * shows the network error when a view is attached.
 */
package app.screens.casualbooking;

import io.reactivex.functions.Consumer;

/** The users could not be loaded: says so on the booking screen. */
public final class ErrorCallback implements Consumer<Throwable> {
    public final CasualBookingPresenter presenter;

    public ErrorCallback(CasualBookingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) {
        presenter.showError();
    }
}
