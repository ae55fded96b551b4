/*
 * Success consumer for the parent details load, handing the returned user to the view.
 */
package lib.app.core.ui.parentdetails;

import au.com.dortelio.entity.UserEntity;
import io.reactivex.functions.Consumer;

/** Shows the parent's details as the server holds them. */
public final class ParentDetailsLoadSuccess implements Consumer<UserEntity> {
    public final ParentDetailsViewModel viewModel;

    public ParentDetailsLoadSuccess(ParentDetailsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(UserEntity user) {
        // Nothing happens when no view is attached; otherwise loading is hidden before the details
        // fill in.
        if (viewModel.view != null) {
            viewModel.view.hideLoading();
            viewModel.view.showDetails(user);
        }
    }
}
