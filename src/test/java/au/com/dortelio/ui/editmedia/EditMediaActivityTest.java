/*
 * Robolectric test of picking a gallery picture in the camera screen, rotating it in the media
 * editor and returning it to the caller. PictureStore is registered as a content provider under
 * the media authority and serves two JPEG files written to the cache directory. The camera's
 * gallery lists them, the first one is picked and handed to EditMediaActivity, and the editor's
 * result is then fed back into the camera activity. The checks rely on a 40 by 20 picture, so that
 * a quarter turn shows up as a width of 20.
 */
package au.com.dortelio.ui.editmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.camera.CameraActivity;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class EditMediaActivityTest {

    /** Stands in for the device's media store: two pictures, newest first. */
    public static class PictureStore extends ContentProvider {
        /**
         * The test sets these before the provider is registered; query reads them on every call,
         * so both must be non-null by then.
         */
        static File first;
        static File second;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // first is always listed before second, which gives the newest-first order the class
            // comment describes.
            for (File file : new File[]{first, second}) {
                cursor.addRow(new Object[]{file.getAbsolutePath(), file.getName(), file.length(),
                        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only query is served; insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a blank ARGB image of the given size as a JPEG at quality 90 into the app's cache
     * directory, replacing any file with that name, and returns the file. The try-with-resources
     * closes the stream even if compress fails.
     */
    private static File picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Looks up a RecyclerView and lays it out at 480 by 1600 so its rows exist as child views. It
     * is called again each time the rows are read, because the adapter may have changed since the
     * last layout.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGalleryPictureIsPickedTurnedAndReturned() throws IOException {
        PictureStore.first = picture("first.jpg", 40, 20);
        PictureStore.second = picture("second.jpg", 10, 10);
        // Registers PictureStore under the authority media, so content queries to that authority
        // reach it.
        Robolectric.setupContentProvider(PictureStore.class, "media");
        // Granting these permissions up front lets the camera and the gallery proceed without any
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("intent_camera_show_video", true)).setup().get();
        // Advances the main looper by 100 ms, so delayed work posted during setup runs before the
        // gallery button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        camera.findViewById(R.id.camera_btn_gallery).performClick();
        Host.waitUntil(() -> list(camera, R.id.gallery_recycler_view).getChildCount() == 2);

        list(camera, R.id.gallery_recycler_view).getChildAt(0).performClick();
        // The confirm button is read from fmGallery's view instead of the activity's, because the
        // gallery has a toolbar of its own.
        camera.fmGallery.requireView().findViewById(R.id.toolbar_btn_right).performClick();
        // The camera starts the editor for a result. The captured intent is reused below, both to
        // build the editor and to deliver its result back to the camera.
        ShadowActivity.IntentForResult toEditor = shadowOf(camera).getNextStartedActivityForResult();
        EditMediaActivity editor = Robolectric.buildActivity(EditMediaActivity.class, toEditor.intent).setup().get();
        RecyclerView picked = list(editor, R.id.edit_media_recycler_view);
        assertEquals(1, picked.getChildCount());

        picked.getChildAt(0).findViewById(R.id.item_edit_media_btn_rotate).performClick();
        editor.findViewById(R.id.toolbar_btn_right).performClick();
        // The editor's result is read from the intent_injury_media extra as a list of MediaEntity.
        List<MediaEntity> edited = (List<MediaEntity>) shadowOf(editor).getResultIntent().getSerializableExtra("intent_injury_media");
        String turned = edited.get(0).getData();
        // Rotating must write a new file and not reuse the picked file's path.
        assertNotEquals(PictureStore.first.getAbsolutePath(), turned);
        // Worked check: the picked picture is 40 wide and 20 high, so after a quarter turn its
        // width is 20, while an unturned copy would still decode at 40.
        assertEquals(20, android.graphics.BitmapFactory.decodeFile(turned).getWidth());

        // Passes the editor's result code and intent to the camera as if the editor had returned,
        // using the original request intent.
        shadowOf(camera).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The camera must then finish and pass on the edited path exactly as the editor returned
        // it.
        assertTrue(camera.isFinishing());
        List<MediaEntity> result = (List<MediaEntity>) shadowOf(camera).getResultIntent().getSerializableExtra("intent_injury_media");
        assertEquals(turned, result.get(0).getData());
    }
}
