package app.ui.view.loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The app's loading dialog: a message with a spinner, or with a percentage once
 * {@link #setProgress} is called. It is cancelable unless {@link #cancelable} is set false.
 */
public class LoadingDialogFragment extends DialogFragment {
    public boolean cancelable = true;
    public String message;
    private int progress = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(message != null ? message : "Loading...");
        setCancelable(cancelable);
        if (progress >= 0) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(progress);
        }
        return dialog;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setProgress(progress);
        }
    }
}
