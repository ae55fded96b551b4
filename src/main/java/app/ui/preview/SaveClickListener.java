/*
 * Checks the storage write permission at click time and saves straight away if it is granted.
 * Otherwise it asks for the permission and does not save on this click.
 */
package app.ui.preview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

/** The save button of a preview page: saves the media, asking for the storage permission first. */
public final class SaveClickListener implements View.OnClickListener {
    public final MediaPreviewFragment fragment;

    public SaveClickListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            fragment.saveMedia();
        } else {
            // The answer goes to the fragment's permission-result callback with request code 0;
            // any save after a grant has to start from there or from another tap.
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }
}
