/*
 * When posted to run later, the activity may be finishing by the time this runs. run checks
 * isFinishing and then leaves the controller alone. Both references are fixed at construction.
 */
package app.ui.preview;

import android.app.Activity;
import android.widget.MediaController;

/** Hides the playback controls of a local preview, unless the screen has closed. */
public final class HideControllerTask implements Runnable {
    public final Activity activity;
    public final MediaController controller;

    public HideControllerTask(Activity activity, MediaController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            controller.hide();
        }
    }
}
