/*
 * Builds a market: link from the running package name and opens it with ACTION_VIEW.
 */
package g.a.a.a.w0;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import au.com.dortelio.ui.main.MainActivity;

/** The update prompt's OK: opens the app's page in the app store. */
public final class UpdatePromptCallback implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public UpdatePromptCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            // When no installed app handles market: links, the link itself is shown as a message
            // instead of the tap crashing.
            activity.showMessage(page.toString());
        }
    }
}
