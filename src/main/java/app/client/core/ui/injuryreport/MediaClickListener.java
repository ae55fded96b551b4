/*
 * Starts the camera screen by class name within this app's package, asking it to offer video and
 * PDF as well; the public REQUEST_CODE lets the screen recognise the result in onActivityResult.
 */
package app.client.core.ui.injuryreport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the media picker for a screen's attachments. The picked list comes back to the screen's
 * onActivityResult under request code 108, in the "intent_injury_media" extra.
 */
public class MediaClickListener implements View.OnClickListener {
    public static final int REQUEST_CODE = 108;
    public final Activity activity;

    public MediaClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClassName(activity, "au.com.dortelio.ui.camera.CameraActivity");
        intent.putExtra("intent_camera_show_video", true);
        intent.putExtra("intent_camera_show_pdf", true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
