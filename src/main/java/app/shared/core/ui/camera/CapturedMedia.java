/*
 * Static helpers shared by the camera and audio tabs. of wraps a file just written in a
 * MediaEntity. deliver puts that single item in a list and sends it either back to the caller or
 * on to the media editor. elapsed formats the recording timer text.
 */
package app.shared.core.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.ui.camera.CameraActivity;
import au.com.dortelio.ui.editmedia.EditMediaActivity;

/**
 * Hands a picture, video or recording just made to the camera screen's caller, or, as the gallery
 * does with its selection, to the media editor first (request 108).
 */
public final class CapturedMedia {
    private CapturedMedia() {
    }

    public static void deliver(CameraActivity activity, MediaEntity media) {
        List<MediaEntity> items = new ArrayList<>();
        items.add(media);
        // returnResult picks the path: either the caller gets RESULT_OK and the list at once, or
        // the editor runs first and answers the camera screen.
        if (activity.returnResult) {
            Intent intent = new Intent();
            intent.putExtra("intent_injury_media", (Serializable) items);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, EditMediaActivity.class);
            intent.putExtra("intent_camera_show_video", true);
            intent.putExtra("intent_camera_media_selected", (Serializable) items);
            activity.startActivityForResult(intent, 108);
        }
    }

    /** A media item for a file just written: its path is its data, its file Uri its thumbnail. */
    public static MediaEntity of(File file, String mediaType) {
        MediaEntity media = new MediaEntity();
        media.setData(file.getAbsolutePath());
        media.setThumbnail(Uri.fromFile(file).toString());
        media.setTitle(file.getName());
        // File.length gives 0 when the file is missing, so the size is then 0.
        media.setSize(file.length());
        media.setMediaType(mediaType);
        return media;
    }

    /** Elapsed recording time as minutes and seconds, e.g. "01:05". */
    public static String elapsed(long startMillis) {
        // Integer division drops partial seconds, so 65,999 ms gives 65 s and prints as 01:05;
        // past 99 minutes the minutes take more digits.
        long seconds = (System.currentTimeMillis() - startMillis) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
