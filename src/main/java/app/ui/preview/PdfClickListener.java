/*
 * Reads the fragment's url at click time and expands it with getImageUrl: a stored path gets the
 * media/files/ address, a full address is kept. It then opens the result through
 * DialogHelper.openUrl with the fragment's context.
 */
package app.ui.preview;

import android.view.View;

import app.common.core.util.DialogHelper;
import app.util.DialogHelper2;

/** The PDF row of a preview page: opens the document in the app's browser screen. */
public final class PdfClickListener implements View.OnClickListener {
    public final MediaPreviewFragment fragment;

    public PdfClickListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.Companion.openUrl(fragment.requireContext(), DialogHelper2.INSTANCE.getImageUrl(fragment.url, 0));
    }
}
