/*
 * A presenter with no behaviour of its own; it only ties PushNotificationView to BasePresenter.
 */
package g.a.a.a.push;

import app.core.base.BasePresenter;

public final class PushNotificationViewModel extends BasePresenter<PushNotificationView> {
}
