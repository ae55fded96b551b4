/*
 * Routes taps on the bottom bar's centre button to MainActivity.refreshPopupMenu, which does the
 * opening or closing; the listener keeps no state besides the activity.
 */
package g.a.a.a.w0;

import android.view.View;

import au.com.dortelio.ui.main.MainActivity;

/** The bottom bar's centre button: opens or closes the popup of quick actions. */
public final class BottomCenterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BottomCenterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshPopupMenu();
    }
}
