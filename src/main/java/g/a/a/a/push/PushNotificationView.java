package g.a.a.a.push;

import app.core.base.BaseView;

/**
 * View for the push screen. onMessageSent follows a successful server answer.
 */
public interface PushNotificationView
extends BaseView {
    public void onMessageSent();
}
