/*
 * Forwards each result a service sends to the one listener held here; a result that comes while no
 * listener is set is dropped. A listener may override either method of MediaPickerListener. The
 * default onReceiveResult calls onUploadResult, whose default does nothing, so a listener that
 * overrides onReceiveResult never reaches onUploadResult.
 */
package app.core.common.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * The receiver that the upload services report to (code 200 for progress, 201 for the outcome);
 * it hands every result to its listener on the handler's thread.
 */
public class UploadResultReceiver extends ResultReceiver {
    public MediaPickerListener listener;

    public UploadResultReceiver(Handler handler) {
        super(handler);
    }

    public MediaPickerListener getReceiver() {
        return listener;
    }

    public void setReceiver(MediaPickerListener receiver) {
        listener = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Gets the upload results. Callers implement it under either name: each default passes the
     * result on to the next.
     */
    public interface MediaPickerListener {
        default void onReceiveResult(int resultCode, Bundle resultData) {
            onUploadResult(resultCode, resultData);
        }

        default void onUploadResult(int resultCode, Bundle resultData) {
        }
    }
}
