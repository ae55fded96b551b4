/*
 * Click listener that starts the camera screen by class name for a result.
 */
package lib.app.core.ui.parentdetails;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A tap on the photo opens the media picker for a photo; the pick comes back to the screen's
 * onActivityResult under request code 108, in the "intent_injury_media" extra.
 */
public final class PhotoClickListener implements View.OnClickListener {
    public final Activity activity;

    public PhotoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The target is named by a string rather than a class reference, resolved in this app's
        // package when the tap happens.
        activity.startActivityForResult(new Intent().setClassName(activity, "au.com.dortelio.ui.camera.CameraActivity"), 108);
    }
}
