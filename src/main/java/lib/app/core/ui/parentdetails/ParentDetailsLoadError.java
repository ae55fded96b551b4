/*
 * Error consumer for the parent details load: shows a network error message in place of the
 * details.
 */
package lib.app.core.ui.parentdetails;

import au.com.dortelio.jennyskindergarten.R;
import io.reactivex.functions.Consumer;

/** The details could not be loaded. */
public final class ParentDetailsLoadError implements Consumer<Throwable> {
    public final ParentDetailsViewModel viewModel;

    public ParentDetailsLoadError(ParentDetailsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable error) {
        // With no view attached the error is dropped without a message.
        if (viewModel.view != null) {
            viewModel.view.hideLoading();
            viewModel.view.showMessageRes(R.string.msg_network_error);
        }
    }
}
