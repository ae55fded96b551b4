/*
 * Sends taps on the logo button to the same MainActivity.refreshPopupMenu call as the bottom bar's
 * centre button, so the two buttons behave identically.
 */
package g.a.a.a.w0;

import android.view.View;

import au.com.dortelio.ui.main.MainActivity;

/** The centre's logo button over the bottom bar: opens the popup of quick actions as well. */
public final class CenterClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CenterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshPopupMenu();
    }
}
