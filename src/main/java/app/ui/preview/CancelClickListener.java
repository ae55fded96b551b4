/*
 * Sets RESULT_CANCELED before finishing, so the activity that started the preview gets a cancel
 * with no data in its result callback.
 */
package app.ui.preview;

import android.app.Activity;
import android.view.View;

/** Cancel of a local preview: closes it without a result. */
public final class CancelClickListener implements View.OnClickListener {
    public final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
