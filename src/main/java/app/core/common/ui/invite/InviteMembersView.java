/*
 * Called with false on any error and with true on each successful reply.
 */
package app.core.common.ui.invite;

import app.core.base.BaseView;

/** The invite family members screen, as its view model sees it. */
public interface InviteMembersView extends BaseView {
    void onInviteResult(boolean isSuccess);
}
