/*
 * Runs the whole download inside subscribe, blocking the thread it is subscribed on, so it has to
 * be subscribed off the main thread. I/O failures are not sent as errors. It emits a single path,
 * empty on failure, then completes. SaveMediaConsumer decides success from that path.
 */
package app.ui.preview;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.util.DialogHelper2;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Downloads the previewed media into the device's Downloads folder, under the file's own name.
 * Emits the saved file's path, or an empty text when it could not be saved.
 */
public final class SaveMediaOnSubscribe implements ObservableOnSubscribe<String> {
    public final MediaPreviewFragment fragment;

    public SaveMediaOnSubscribe(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        String url = DialogHelper2.INSTANCE.getImageUrl(fragment.url, 0);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file name is the address's last path segment, e.g. ".../media/files/image/x/12.jpg"
        // gives "12.jpg". A file of that name already in Downloads is overwritten.
        File file = new File(dir, Uri.parse(url).getLastPathSegment());
        // The path is taken before writing, so it can be emitted on success and replaced by empty
        // text on failure.
        String saved = file.getAbsolutePath();
        // The mkdirs result is not checked; a folder that cannot be made shows up as an
        // IOException from FileOutputStream.
        dir.mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 8192 bytes is written as it is read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            saved = "";
        }
        emitter.onNext(saved);
        emitter.onComplete();
    }
}
