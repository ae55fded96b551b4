/*
 * Receives the one path that SaveMediaOnSubscribe emits, where an empty path is the only sign of
 * failure. An empty path shows the can't-save message. Any other path is put into the saved-to
 * message.
 */
package app.ui.preview;

import au.com.dortelio.jennyskindergarten.R;
import io.reactivex.functions.Consumer;

/** Ends the saving of a preview's media and tells where it was saved, or that it was not. */
public final class SaveMediaConsumer implements Consumer<String> {
    public final MediaPreviewFragment fragment;

    public SaveMediaConsumer(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String path) {
        // Loading is hidden first, whatever the outcome.
        fragment.hideLoading();
        if (path.isEmpty()) {
            fragment.showMessageRes(R.string.err_can_not_save_media);
        } else {
            fragment.showMessage(fragment.getString(R.string.msg_media_saved, path));
        }
    }
}
