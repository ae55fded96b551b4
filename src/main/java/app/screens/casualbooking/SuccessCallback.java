/*
 * RxJava success consumer for the user list. When the presenter has a view, it hides loading and
 * passes the list as given to showUsers; with no view the list is dropped.
 */
package app.screens.casualbooking;

import java.util.List;

import au.com.dortelio.entity.UserEntity;
import io.reactivex.functions.Consumer;

/** Shows the users (children) that the server lists for casual booking. */
public final class SuccessCallback implements Consumer<List<UserEntity>> {
    public final CasualBookingPresenter presenter;

    public SuccessCallback(CasualBookingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<UserEntity> users) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showUsers(users);
        }
    }
}
