/*
 * Any emitted reply counts as success whatever its content, and reports true to the view when one
 * is attached; InviteErrorObserver is the failure side.
 */
package app.core.common.ui.invite;

import au.com.dortelio.entity.BaseEntity;
import io.reactivex.functions.Consumer;

/** The server took the invitation. */
public final class InviteSuccessObserver implements Consumer<BaseEntity> {
    public final InviteMembersViewModel viewModel;

    public InviteSuccessObserver(InviteMembersViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(BaseEntity result) {
        if (viewModel.view != null) {
            viewModel.view.onInviteResult(true);
        }
    }
}
