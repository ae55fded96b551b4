/*
 * Routes a dialog button press to the push activity's showForMenu, the same call
 * CloseClickListener makes; which button was pressed is ignored.
 */
package g.a.a.a.push;

import android.content.DialogInterface;

import au.com.dortelio.ui.pushnoti.PushNotificationActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final PushNotificationActivity activity;

    public DismissClickListener(PushNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.showForMenu();
    }
}
