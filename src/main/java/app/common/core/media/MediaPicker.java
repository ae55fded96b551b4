/*
 * Declares a listener whose default methods pass an upload result from onUploadResult to onResult,
 * then to onMediaPickerResult, which ignores it. An implementer overrides whichever of the three
 * it uses. The outer class only holds the type and cannot be instantiated.
 */
package app.common.core.media;

import android.os.Bundle;

import app.core.common.receiver.UploadResultReceiver;

/**
 * Holds the listener type that the screens hand to the uploader for the results of uploading
 * their picked media.
 */
public final class MediaPicker {
    private MediaPicker() {
    }

    /**
     * An upload result listener that callers implement as onResult or onMediaPickerResult as well;
     * each default passes the result on to the next.
     */
    public interface MediaPickerListener extends UploadResultReceiver.MediaPickerListener {
        @Override
        default void onUploadResult(int resultCode, Bundle resultData) {
            onResult(resultCode, resultData);
        }

        default void onResult(int resultCode, Bundle resultData) {
            onMediaPickerResult(resultCode, resultData);
        }

        default void onMediaPickerResult(int resultCode, Bundle resultData) {
        }
    }
}
