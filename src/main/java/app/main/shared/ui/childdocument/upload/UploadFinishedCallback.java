/*
 * Implements the upload receiver's listener and turns a finished file upload into the add-document
 * request, through the activity's view model.
 */
package app.main.shared.ui.childdocument.upload;

import android.os.Bundle;
import android.widget.TextView;

import app.core.common.receiver.UploadResultReceiver;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.childdocument.add.UploadChildDocumentActivity;

/**
 * Gets the outcome (201) of uploading the document's file. A stored file is added to the child's
 * documents under the screen's title and time (the time field's hint, now, when left empty); a
 * failed upload ends the screen's sending.
 */
public final class UploadFinishedCallback implements UploadResultReceiver.MediaPickerListener {
    public final UploadChildDocumentActivity activity;

    public UploadFinishedCallback(UploadChildDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other result code is ignored without telling the screen, so only the 201 result ends
        // the sending.
        if (resultCode != 201) {
            return;
        }
        // Missing result data or a false success flag fails the sending at once, with no add
        // request.
        if (resultData == null || !resultData.getBoolean("intent_upload_service_success")) {
            activity.onUploadFinished(false);
            return;
        }
        TextView time = activity.findViewById(R.id.upload_child_document_tv_time);
        // An empty time field falls back to its hint. If the hint is also null, String.valueOf
        // sends the text "null".
        CharSequence date = time.getText().length() > 0 ? time.getText() : time.getHint();
        // The child's id comes from the launching intent's extra, and the media URL from the
        // upload's result bundle.
        activity.getViewModel().addDocument(
                activity.getIntent().getStringExtra("intent_injury_child"),
                ((TextView) activity.findViewById(R.id.upload_child_document_tv_title)).getText().toString(),
                String.valueOf(date),
                resultData.getString("intent_upload_service_media_url"));
    }
}
