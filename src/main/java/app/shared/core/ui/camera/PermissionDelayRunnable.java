/*
 * When run, calls the camera screen's setupFragments with false; wrapping the call lets it be
 * posted and run later.
 */
package app.shared.core.ui.camera;

import au.com.dortelio.ui.camera.CameraActivity;

/** Builds the camera screen's tabs once every permission was granted. */
public final class PermissionDelayRunnable implements Runnable {
    public final CameraActivity activity;

    public PermissionDelayRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupFragments(false);
    }
}
