/*
 * Success consumer for the details save; the server's answer is not read, and any emitted result
 * counts as saved.
 */
package lib.app.core.ui.parentdetails;

import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.jennyskindergarten.R;
import io.reactivex.functions.Consumer;

/** The server saved the details. */
public final class ParentDetailsSaveSuccess implements Consumer<BaseEntity> {
    public final ParentDetailsViewModel viewModel;

    public ParentDetailsSaveSuccess(ParentDetailsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(BaseEntity result) {
        // With no view attached nothing is shown; otherwise loading stops and the saved message
        // appears.
        if (viewModel.view != null) {
            viewModel.view.hideLoading();
            viewModel.view.showMessageRes(R.string.msg_details_saved);
        }
    }
}
