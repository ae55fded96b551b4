/*
 * Forwards a tap on any view to the push activity's showForMenu and keeps no state besides that
 * activity.
 */
package g.a.a.a.push;

import android.view.View;

import au.com.dortelio.ui.pushnoti.PushNotificationActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final PushNotificationActivity activity;

    public CloseClickListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showForMenu();
    }
}
