/*
 * Click handler for the upload screen's clear button; it works directly on the activity's fields.
 */
package app.main.shared.ui.childdocument.upload;

import android.view.View;

import java.util.ArrayList;

import au.com.dortelio.ui.childdocument.add.UploadChildDocumentActivity;

/** The clear button drops the picked file, and the preview shows the add placeholder again. */
public final class ClearClickListener implements View.OnClickListener {
    public final UploadChildDocumentActivity activity;

    public ClearClickListener(UploadChildDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new empty list replaces the old one rather than clearing it, so anything still holding
        // the old list keeps its contents.
        activity.mMedias = new ArrayList<>();
        // Must come after the reset so that the preview reads the empty list.
        activity.updateMediaPreview();
    }
}
