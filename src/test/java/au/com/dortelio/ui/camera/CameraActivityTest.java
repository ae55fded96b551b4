/*
 * Exercises the camera screen as reached from the upload screen. A photo capture and an audio
 * recording each pass through the media editor and back. A refused permission closes the screen.
 * Setup signs in and registers a back-facing camera with ShadowCamera, since the camera fragment
 * otherwise has no device to open. Activities are built directly from the intents the app records,
 * results are handed back by hand, and the upload runs by calling FileUploadService.onHandleIntent
 * directly.
 */
package au.com.dortelio.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.List;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.services.FileUploadService;
import au.com.dortelio.ui.AuthActivity;
import au.com.dortelio.ui.editmedia.EditMediaActivity;
import au.com.dortelio.ui.main.MainActivity;
import au.com.dortelio.ui.upload.UploadActivity;
import stubs.Host;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Set in signIn before each test, so every test reads the same shared stub server.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.shared();
        // Launching MainActivity without a session leads to AuthActivity, which finishes once
        // sign-in succeeds.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AuthActivity auth = Host.follow(launcher, AuthActivity.class);
        Host.signIn(auth, "anna", "anna123");
        Host.waitUntil(auth::isFinishing);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing, so the screen's camera queries find a device.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Opens the camera screen for the activity's media row, as the app does, with the permissions granted. */
    private static CameraActivity openCamera(Activity from, boolean grant) {
        // The click only records an intent for result, so the helper reads that intent and builds
        // CameraActivity from it.
        from.findViewById(R.id.upload_ll_media).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (grant) {
            // Permissions are granted before the activity is built so its start-up check passes;
            // with grant false the screen waits for a permission result, which the last test
            // supplies.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        // The recorded intent, with its extras, is reused with its component set to
        // CameraActivity.
        Intent intent = started.intent.setClass(from, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        if (grant) {
            // Advancing the main looper clock runs work the screen posts with a delay; the wait
            // then holds until the camera fragment has an open camera.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.waitUntil(() -> camera.fmCamera != null && camera.fmCamera.camera != null);
        }
        return camera;
    }

    /** Takes the media that the camera screen handed to the editor through the editor, back to the screen. */
    private static void edit(CameraActivity camera) {
        // Capturing or stopping a recording must start EditMediaActivity for result, which the
        // assertion checks before building the editor from that same intent.
        ShadowActivity.IntentForResult toEditor = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(EditMediaActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        EditMediaActivity editor = Robolectric.buildActivity(EditMediaActivity.class, toEditor.intent).setup().get();
        editor.findViewById(R.id.toolbar_btn_right).performClick();
        // The editor's result code and intent, set by its toolbar button, are passed back to the
        // camera screen, which then finishes with its own result.
        shadowOf(camera).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void aPhotoIsTakenAndUploadedWithThePost() {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        CameraActivity camera = openCamera(upload, true);

        camera.findViewById(R.id.camera_btn_capture).performClick();
        edit(camera);
        assertTrue(camera.isFinishing());
        // The camera screen's result is delivered to the upload screen, which then counts one
        // attached item.
        shadowOf(upload).receiveResult(new Intent(upload, CameraActivity.class), shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        assertEquals("1", ((android.widget.TextView) upload.findViewById(R.id.upload_tv_media_count)).getText().toString());

        ((EditText) upload.findViewById(R.id.upload_edt_text)).setText("Beach day");
        upload.findViewById(R.id.toolbar_btn_right).performClick();
        // Saving starts FileUploadService, which Robolectric records but does not run, so the
        // service is built and its onHandleIntent called in the test.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileUploadService.class, service).create().get().onHandleIntent(service);
        Host.waitUntil(() -> server.store.find("timeline", "post", "Beach day") != null);

        JsonObject post = server.store.find("timeline", "post", "Beach day");
        assertEquals("image", post.get("mediaType").getAsString());
        String path = post.get("mediaUrl").getAsString();
        assertTrue(path.startsWith("image/jennys/") && path.endsWith(".jpg"));
        // The mediaFiles record with the same path links the post to the uploaded file.
        assertEquals(1, server.store.where("mediaFiles", "path", path).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void audioIsRecordedAndHandedOn() {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        CameraActivity camera = openCamera(upload, true);
        camera.findViewById(R.id.camera_btn_audio).performClick();
        // Switching to the audio tab is asynchronous, so the test waits for the fragment to show.
        Host.waitUntil(() -> camera.fmAudio.isVisible());

        camera.findViewById(R.id.audio_btn_record).performClick();
        assertTrue(camera.fmAudio.isRecording);
        camera.findViewById(R.id.camera_btn_picture).performClick();
        // Switching tabs while a recording runs leaves the audio tab visible.
        assertTrue("a tab switch waits for the recording", camera.fmAudio.isVisible());
        // The second press stops the recording and hands the file to the editor.
        camera.findViewById(R.id.audio_btn_record).performClick();
        edit(camera);

        // The result carries a list of MediaEntity under intent_injury_media; the unchecked cast
        // is why the method suppresses that warning.
        List<MediaEntity> media = (List<MediaEntity>) shadowOf(camera).getResultIntent().getSerializableExtra("intent_injury_media");
        assertEquals("audio", media.get(0).getMediaType());
        assertTrue(media.get(0).getData().endsWith(".m4a"));
    }

    @Test
    public void aRefusedPermissionClosesTheCamera() {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        CameraActivity camera = openCamera(upload, false);
        assertFalse(camera.isFinishing());
        // The requestCode is 0 and -1 is PackageManager.PERMISSION_DENIED; refusing CAMERA must
        // finish the screen.
        camera.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(camera.isFinishing());
    }
}
