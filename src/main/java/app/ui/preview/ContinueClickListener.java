/*
 * Sets RESULT_OK with the MediaEntity given at construction attached as an extra, then finishes.
 * The starting activity reads the media back from "intent_preview_media" in its result callback.
 * The same media is returned on every click.
 */
package app.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import au.com.dortelio.entity.MediaEntity;

/** Continue of a local preview: closes it, returning the previewed media under "intent_preview_media". */
public final class ContinueClickListener implements View.OnClickListener {
    public final MediaEntity media;
    public final Activity activity;

    public ContinueClickListener(MediaEntity media, Activity activity) {
        this.media = media;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("intent_preview_media", media));
        activity.finish();
    }
}
