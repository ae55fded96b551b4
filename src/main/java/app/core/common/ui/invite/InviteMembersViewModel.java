package app.core.common.ui.invite;

import app.core.base.BasePresenter;

/** The invite screen's view model: the invitation's outcome reports to its view. */
public final class InviteMembersViewModel extends BasePresenter<InviteMembersView> {
}
