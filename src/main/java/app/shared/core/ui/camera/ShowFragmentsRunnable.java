/*
 * When run, clears the camera screen's loading state first and then calls updateFragment, so a
 * posted run ends loading before the selected tab appears.
 */
package app.shared.core.ui.camera;

import au.com.dortelio.ui.camera.CameraActivity;

/** Ends the loading state of the camera screen and shows the selected tab. */
public final class ShowFragmentsRunnable implements Runnable {
    public final CameraActivity activity;

    public ShowFragmentsRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoading();
        activity.updateFragment();
    }
}
