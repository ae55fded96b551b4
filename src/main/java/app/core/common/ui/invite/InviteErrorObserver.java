/*
 * Any error reports false to the view model's view. The error itself is not read, and nothing
 * happens when no view is attached.
 */
package app.core.common.ui.invite;

import io.reactivex.functions.Consumer;

/** The invitation failed or was refused. */
public final class InviteErrorObserver implements Consumer<Throwable> {
    public final InviteMembersViewModel viewModel;

    public InviteErrorObserver(InviteMembersViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable error) {
        if (viewModel.view != null) {
            viewModel.view.onInviteResult(false);
        }
    }
}
