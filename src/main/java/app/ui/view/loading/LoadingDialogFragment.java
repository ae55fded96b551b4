/*
 * Wraps a ProgressDialog in a DialogFragment. onCreateDialog reads cancelable, message and
 * progress once, so they must be set before the dialog is created. listener, config and
 * cancelListener all read and write the same field, so setting any one of them replaces the
 * others.
 */
package app.ui.view.loading;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's loading dialog: a message with a spinner, or with a percentage once
 * {@link #setProgress} is called. It is cancelable unless {@link #cancelable} is set false;
 * cancelling it runs {@link #listener} (which callers also set as config or cancelListener).
 */
public class LoadingDialogFragment extends DialogFragment {
    public boolean cancelable = true;
    public String message;
    public Function0<Unit> listener;
    private int progress = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(message != null ? message : "Loading...");
        // Set on the fragment rather than the ProgressDialog, because DialogFragment applies its
        // own cancelable flag to the dialog it shows.
        setCancelable(cancelable);
        // The percentage bar is chosen only here, so a progress set before creation gives a bar;
        // the initial -1 keeps the spinner.
        if (progress >= 0) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(progress);
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs for a cancel (back key, touch outside, or cancel()) but not for dismiss(),
        // so a plain dismiss never calls the listener.
        super.onCancel(dialog);
        if (listener != null) {
            listener.invoke();
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Before the dialog exists getDialog is null, so only the stored value changes and
        // onCreateDialog applies it later.
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setProgress(progress);
        }
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }

    public Function0<Unit> getConfig() {
        return listener;
    }

    public void setConfig(Function0<Unit> config) {
        listener = config;
    }

    public Function0<Unit> getCancelListener() {
        return listener;
    }

    public void setCancelListener(Function0<Unit> cancelListener) {
        listener = cancelListener;
    }
}
