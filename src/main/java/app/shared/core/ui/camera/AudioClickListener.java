/*
 * Passes each click on its button to the camera screen's onButtonSelected with the clicked view,
 * so one screen method serves every tab button.
 */
package app.shared.core.ui.camera;

import android.view.View;

import au.com.dortelio.ui.camera.CameraActivity;

/** A tab button of the camera screen: selects its tab. */
public final class AudioClickListener implements View.OnClickListener {
    public final CameraActivity activity;

    public AudioClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onButtonSelected(view);
    }
}
