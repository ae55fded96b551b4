/*
 * Hosts a capture screen with picture, video, audio and gallery buttons that switch between three
 * fragments kept in separate containers and toggled by hide and show. getLayoutId reads the
 * feature flags from the intent. initView then preselects a button from any media already chosen
 * and requests permissions, and once these are granted setupFragments adds all the fragments and a
 * delayed runnable follows. Each tap goes through onButtonSelected to updateFragment. That method
 * maps the button to a switchFragment position and, for the camera, sets the mode, timer, switch
 * button and surface before reopening the camera. A result for request code 108 merges the
 * returned media into mediaSelected and finishes with it.
 */
package au.com.dortelio.ui.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.mvvm.base.fragment.BaseFragment;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.view.CustomTextView;

import g.a.a.a.gallery.GalleryFragment;
import app.shared.core.ui.camera.AudioClickListener;
import app.shared.core.ui.camera.AudioFragment;
import app.shared.core.ui.camera.CameraFragment;
import app.shared.core.ui.camera.CameraGalleryClickListener;
import app.shared.core.ui.camera.CameraLayoutListener;
import app.shared.core.ui.camera.CameraPictureClickListener;
import app.shared.core.ui.camera.PermissionDelayRunnable;
import app.shared.core.ui.camera.ShowFragmentsRunnable;
import app.shared.core.ui.camera.VideoClickListener;
import app.util.DialogHelper2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CameraActivity extends BaseActivity {
    public boolean showVideo;
    public boolean showMp3;
    public boolean showPdf;
    public boolean isFromInjury;
    public boolean returnResult;
    public CameraFragment fmCamera;
    public GalleryFragment fmGallery;
    public AudioFragment fmAudio;

    /**
     * Media picked before this screen opened, read from the intent. Null or empty means nothing
     * was picked, and onActivityResult may replace or extend the list.
     */
    public List<MediaEntity> mediaSelected;
    /**
     * The single toolbar button currently marked selected. onButtonSelected keeps exactly one
     * selected by clearing this one before selecting the new one.
     */
    public View selectedButton;

    @Override
    public void initView(final Bundle bundle) {
        // Reads showVideo and showMp3, which are only assigned in getLayoutId, so that method must
        // have run before this one.
        if (!this.showVideo) {
            this.findViewById(R.id.camera_btn_video).setVisibility(View.GONE);
        }
        if (!this.showMp3) {
            this.findViewById(R.id.camera_btn_audio).setVisibility(View.GONE);
        }
        this.mediaSelected = (List<MediaEntity>)this.getIntent().getSerializableExtra("intent_camera_media_selected");
        this.selectedButton = this.findViewById(R.id.camera_btn_picture);
        final List<MediaEntity> selected = this.mediaSelected;
        final boolean empty = selected == null || selected.isEmpty();
        // Only the first entry decides the tab. Gallery media selects the gallery button,
        // video-flagged media whose file type reports "audio" selects the audio button, other
        // video selects the video button, and anything else stays on picture.
        if (!empty) {
            final MediaEntity mediaEntity = selected.get(0);
            // Preselect the tab matching the media that was already chosen
            if (mediaEntity.isFromGallery()) {
                this.selectedButton = this.findViewById(R.id.camera_btn_gallery);
            }
            else if (mediaEntity.isVideo()) {
                if (Intrinsics.areEqual(DialogHelper2.INSTANCE.getFileType(mediaEntity.getData()), "audio")) {
                    this.selectedButton = this.findViewById(R.id.camera_btn_audio);
                }
                else {
                    this.selectedButton = this.findViewById(R.id.camera_btn_video);
                }
            }
        }
        this.selectedButton.setSelected(true);
        this.findViewById(R.id.camera_btn_audio).setOnClickListener(new AudioClickListener(this));
        this.findViewById(R.id.camera_btn_video).setOnClickListener(new VideoClickListener(this));
        this.findViewById(R.id.camera_btn_gallery).setOnClickListener(new CameraGalleryClickListener(this));
        this.findViewById(R.id.camera_btn_picture).setOnClickListener(new CameraPictureClickListener(this));
        // On Android Q and above, ACCESS_MEDIA_LOCATION is added to the four permissions requested
        // on older versions.
        final String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION } : new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        boolean allGranted = true;
        // Stops at the first missing permission, since one missing grant is enough to request the
        // whole set again.
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (!allGranted) {
            // Request code 0. The answer arrives in onRequestPermissionsResult, which finishes the
            // activity unless every permission was granted.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
        else {
            // All permissions are already held, so the camera stays visible in the initial
            // transaction.
            this.setupFragments(false);
        }
    }

    /**
     * Builds all three fragments at once. The camera gets the same hide call as audio and gallery
     * only when hideCamera is true.
     */
    public final void setupFragments(final boolean hideCamera) {
        this.showLoading();
        this.fmCamera = new CameraFragment();
        this.fmAudio = new AudioFragment();
        this.fmGallery = new GalleryFragment();
        final Bundle arguments = new Bundle();
        // The gallery gets the single-selection flag only when the screen was opened with the
        // injury flag.
        arguments.putBoolean("bundle_is_single", this.isFromInjury);
        this.fmGallery.setArguments(arguments);
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        final AudioFragment audio = this.fmAudio;
        transaction.add(R.id.camera_fm_audio, audio, "Audio");
        transaction.hide(audio);
        final GalleryFragment galleryFragment = this.fmGallery;
        transaction.add(R.id.camera_fm_gallery, galleryFragment, "Gallery");
        transaction.hide(galleryFragment);
        final CameraFragment camera = this.fmCamera;
        transaction.add(R.id.camera_fm_camera, camera, "Camera");
        if (hideCamera) {
            transaction.hide(camera);
        }
        transaction.commit();
        // commit is asynchronous, so the follow-up runnable is posted 100 ms later on the main
        // looper, after the transaction has had a chance to run.
        new Handler(Looper.getMainLooper()).postDelayed(new ShowFragmentsRunnable(this), 100L);
    }

    public final void onButtonSelected(final View view) {
        // Tapping the already-selected button does nothing.
        if (!view.isSelected()) {
            // Switching is blocked while the camera or the audio recorder is recording
            final CameraFragment camera = this.fmCamera;
            // A fragment that has not been created yet counts as not recording.
            if (camera == null || !camera.isRecording) {
                final AudioFragment audio = this.fmAudio;
                if (audio == null || !audio.isRecording) {
                    this.selectedButton.setSelected(false);
                    view.setSelected(true);
                    this.selectedButton = view;
                    this.updateFragment();
                }
            }
        }
    }

    /**
     * 1 is gallery, 2 is camera, 3 is audio. Each case hides the other two fragments and
     * shows the target. Any other value commits an empty transaction.
     */
    public final void switchFragment(final int position) {
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (position != 1) {
            if (position != 2) {
                if (position == 3) {
                    transaction.hide(this.fmGallery);
                    transaction.hide(this.fmCamera);
                    this.showFragment(this.fmAudio, transaction);
                }
            }
            else {
                transaction.hide(this.fmAudio);
                transaction.hide(this.fmGallery);
                this.showFragment(this.fmCamera, transaction);
            }
        }
        else {
            transaction.hide(this.fmAudio);
            transaction.hide(this.fmCamera);
            this.showFragment(this.fmGallery, transaction);
        }
        transaction.commit();
    }

    /**
     * Throws IllegalStateException when the fragment is attached to another FragmentManager than the
     * transaction's, so the fragment is never shown across managers.
     */
    public final void showFragment(final BaseFragment fragment, final FragmentTransaction transaction) {
        transaction.show(fragment);
    }

    public final void updateFragment() {
        // The default case leaves the fragments as they are, for any selected view with another
        // id.
        switch (this.selectedButton.getId()) {
            default: {
                break;
            }
            case R.id.camera_btn_gallery: {
                this.switchFragment(1);
                break;
            }
            case R.id.camera_btn_picture:
            // Picture and video share the camera fragment. Only isVideoMode, read from the video
            // button's selected state, tells them apart.
            case R.id.camera_btn_video: {
                this.switchFragment(2);
                final CameraFragment camera = this.fmCamera;
                camera.isVideoMode = this.findViewById(R.id.camera_btn_video).isSelected();
                // The timer is VISIBLE in video mode and INVISIBLE otherwise, so it keeps its
                // layout space. A fragment without a view yet skips it.
                if (camera.isVideoMode) {
                    final View root = camera.getView();
                    CustomTextView timerView;
                    if (root == null) {
                        timerView = null;
                    }
                    else {
                        timerView = root.findViewById(R.id.camera_tv_timer);
                    }
                    if (timerView != null) {
                        timerView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    final View root = camera.getView();
                    CustomTextView timerView;
                    if (root == null) {
                        timerView = null;
                    }
                    else {
                        timerView = root.findViewById(R.id.camera_tv_timer);
                    }
                    if (timerView != null) {
                        timerView.setVisibility(View.INVISIBLE);
                    }
                }
                final int numberOfCameras = Camera.getNumberOfCameras();
                // With no camera a toast is shown, but the release and open at the end of this
                // case still run.
                if (numberOfCameras <= 0) {
                    Toast.makeText(camera.getBaseActivity(), camera.getString(R.string.err_can_not_open_camera), Toast.LENGTH_LONG).show();
                }
                else {
                    // The switch button is hidden when only one camera exists and shown when there
                    // are more.
                    if (numberOfCameras == 1) {
                        final View root = camera.getView();
                        ImageButton switchButton;
                        if (root == null) {
                            switchButton = null;
                        }
                        else {
                            switchButton = root.findViewById(R.id.camera_btn_switch);
                        }
                        switchButton.setVisibility(View.GONE);
                    }
                    else {
                        final View root = camera.getView();
                        ImageButton switchButton;
                        if (root == null) {
                            switchButton = null;
                        }
                        else {
                            switchButton = root.findViewById(R.id.camera_btn_switch);
                        }
                        switchButton.setVisibility(View.VISIBLE);
                    }
                    // Pick the first back-facing camera, or the last one if none faces back
                    if (camera.cameraId == -1) {
                        // cameraId -1 means none has been chosen yet, so an earlier choice is kept
                        // on later selections. With index 0 facing front and index 1 facing back,
                        // the loop stops at 1; with a lone front camera at index 0, it ends at 0.
                        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        for (int i = 0; i < numberOfCameras; ++i) {
                            Camera.getCameraInfo(i, cameraInfo);
                            camera.cameraId = i;
                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                break;
                            }
                        }
                    }
                    final View root = camera.getView();
                    SurfaceView surfaceView;
                    if (root == null) {
                        surfaceView = null;
                    }
                    else {
                        surfaceView = root.findViewById(R.id.camera_surface_view);
                    }
                    surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new CameraLayoutListener(camera));
                    final View root2 = camera.getView();
                    SurfaceView surfaceView2;
                    if (root2 == null) {
                        surfaceView2 = null;
                    }
                    else {
                        surfaceView2 = root2.findViewById(R.id.camera_surface_view);
                    }
                    surfaceView2.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                // Release comes before open, so a handle from an earlier selection is freed before
                // the camera is opened again.
                camera.releaseCamera();
                camera.openCamera();
                break;
            }
            case R.id.camera_btn_audio: {
                this.switchFragment(3);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // fmCamera is null until setupFragments runs, for example while permissions are still
        // pending.
        if (this.fmCamera != null) {
            final CameraFragment camera = this.fmCamera;
            // Only a visible camera fragment is released and reopened here. A hidden one is
            // reopened when the picture or video button is chosen again through updateFragment.
            if (camera.isVisible()) {
                camera.releaseCamera();
                camera.openCamera();
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Each missing extra defaults to false, so an intent without them hides the video and
        // audio buttons and leaves only picture and gallery.
        this.isFromInjury = this.getIntent().getBooleanExtra("intent_is_from_injury", false);
        this.showVideo = this.getIntent().getBooleanExtra("intent_camera_show_video", false);
        this.showPdf = this.getIntent().getBooleanExtra("intent_camera_show_pdf", false);
        this.showMp3 = this.getIntent().getBooleanExtra("intent_camera_show_mp3", false);
        this.returnResult = this.getIntent().getBooleanExtra("intent_camera_return_result", false);
        return R.layout.activity_camera;
    }

    @Override
    public void onToolbarRightClick() {
        // Needs fmGallery, which exists only after setupFragments has run.
        this.fmGallery.openReportListing();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the activity open.
        if (resultCode == RESULT_OK && requestCode == 108) {
            List<MediaEntity> value;
            if (data == null) {
                value = null;
            }
            else {
                value = (List<MediaEntity>)data.getSerializableExtra("intent_injury_media");
            }
            final boolean empty = value == null || value.isEmpty();
            // A null or empty result, or one whose first item is a video, is forwarded unchanged.
            if (!empty && !value.get(0).isVideo()) {
                final List<MediaEntity> selected = this.mediaSelected;
                // Start a new list unless the current selection can be extended
                resetSelection: {
                    // The current list is replaced when it is null or holds exactly one video;
                    // otherwise the returned items are appended. For example, current [photoA]
                    // plus returned [photoB] gives [photoA, photoB], while current [videoA] plus
                    // [photoB] gives [photoB].
                    if (selected != null) {
                        if (selected.size() != 1) {
                            break resetSelection;
                        }
                        if (!selected.get(0).isVideo()) {
                            break resetSelection;
                        }
                    }
                    this.mediaSelected = new ArrayList<MediaEntity>();
                }
                this.mediaSelected.addAll(value);
                final Intent resultIntent = new Intent();
                resultIntent.putExtra("intent_injury_media", (Serializable)this.mediaSelected);
                this.setResult(RESULT_OK, resultIntent);
            }
            else {
                // Passes data through as it is, which may be null.
                this.setResult(RESULT_OK, data);
            }
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array closes the screen just as a denial does.
        final boolean empty = grantResults.length == 0;
        if (!empty) {
            // A single denied permission finishes the activity.
            for (final int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    this.finish();
                    return;
                }
            }
            // Runs only when every entry was granted, posting the follow-up 200 ms later on the
            // main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new PermissionDelayRunnable(this), 200L);
        }
        else {
            this.finish();
        }
    }
}
