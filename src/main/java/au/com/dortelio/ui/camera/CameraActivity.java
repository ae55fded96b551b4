package au.com.dortelio.ui.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.mvvm.base.fragment.BaseFragment;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.view.CustomImageButton;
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
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hosts the camera, gallery and audio tabs. It asks for the permissions first and returns picked
 * media to its caller.
 */
public final class CameraActivity extends BaseActivity {
    public boolean showVideo;
    public boolean showMp3;
    public boolean showPdf;
    public boolean isFromInjury;
    public boolean returnResult;
    public CameraFragment fmCamera;
    public GalleryFragment fmGallery;
    public AudioFragment fmAudio;

    public List<MediaEntity> mediaSelected;
    public View selectedButton;

    /**
     * Relies on showVideo and showMp3 already being set in getLayoutId.
     */
    @Override
    public void initView(final Bundle bundle) {
        if (!this.showVideo) {
            ((CustomImageButton)this.findViewById(R.id.camera_btn_video)).setVisibility(8);
        }
        if (!this.showMp3) {
            ((CustomImageButton)this.findViewById(R.id.camera_btn_audio)).setVisibility(8);
        }
        this.mediaSelected = (List<MediaEntity>)this.getIntent().getSerializableExtra("intent_camera_media_selected");
        // Defaults to the picture tab. A first item that is neither from the gallery nor a video
        // keeps this default.
        this.selectedButton = (View)this.findViewById(R.id.camera_btn_picture);
        final List<MediaEntity> selected = this.mediaSelected;
        final int empty = (selected == null || selected.isEmpty()) ? 1 : 0;
        if (empty == 0) {
            final List<MediaEntity> selectedList = this.mediaSelected;
            final MediaEntity mediaEntity = selectedList.get(0);
            // Preselect the tab matching the media that was already chosen
            if (mediaEntity.isFromGallery()) {
                this.selectedButton = (View)this.findViewById(R.id.camera_btn_gallery);
            }
            else if (mediaEntity.isVideo()) {
                if (Intrinsics.areEqual(DialogHelper2.Companion.getFileType(mediaEntity.getData()), "audio")) {
                    this.selectedButton = (View)this.findViewById(R.id.camera_btn_audio);
                }
                else {
                    this.selectedButton = (View)this.findViewById(R.id.camera_btn_video);
                }
            }
        }
        final View current = this.selectedButton;
        current.setSelected(true);
        ((CustomImageButton)this.findViewById(R.id.camera_btn_audio)).setOnClickListener(new AudioClickListener(this));
        ((CustomImageButton)this.findViewById(R.id.camera_btn_video)).setOnClickListener(new VideoClickListener(this));
        ((CustomImageButton)this.findViewById(R.id.camera_btn_gallery)).setOnClickListener(new CameraGalleryClickListener(this));
        ((CustomImageButton)this.findViewById(R.id.camera_btn_picture)).setOnClickListener(new CameraPictureClickListener(this));
        // API 29 and above also need ACCESS_MEDIA_LOCATION.
        final String[] array = (String[])((Build.VERSION.SDK_INT >= 29) ? new String[] { "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION" } : new String[] { "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" });
        final String[] copy = Arrays.copyOf(array, array.length);
        int allGranted = 1;
        for (int length = copy.length, i = 0; i < length; ++i) {
            final String permission = copy[i];
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                allGranted = 0;
                break;
            }
        }
        // When any one permission is missing, the whole list is requested again, not only the
        // missing ones.
        if (allGranted == 0) {
            ActivityCompat.requestPermissions(this, array, 0);
        }
        else {
            this.setupFragments(false);
        }
    }

    /**
     * Builds all three fragments at once. The camera gets the same p call as audio and gallery
     * only when hideCamera is true.
     */
    public final void setupFragments(final boolean hideCamera) {
        this.showLoading();
        this.fmCamera = new CameraFragment();
        this.fmAudio = new AudioFragment();
        final boolean single = this.isFromInjury;
        this.fmGallery = new GalleryFragment();
        final Bundle arguments = new Bundle();
        // The gallery gets isFromInjury as its single-selection flag.
        arguments.putBoolean("bundle_is_single", single);
        final GalleryFragment gallery = this.fmGallery;
        gallery.setArguments(arguments);
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final AudioFragment audio = this.fmAudio;
        transaction.add(R.id.camera_fm_audio, (Fragment)audio, "Audio");
        transaction.hide((Fragment)audio);
        final GalleryFragment galleryFragment = this.fmGallery;
        transaction.add(R.id.camera_fm_gallery, (Fragment)galleryFragment, "Gallery");
        transaction.hide((Fragment)galleryFragment);
        final CameraFragment camera = this.fmCamera;
        transaction.add(R.id.camera_fm_camera, (Fragment)camera, "Camera");
        if (hideCamera) {
            transaction.hide((Fragment)camera);
        }
        transaction.commit();
        // Showing the fragments waits 100 ms after the commit.
        new Handler(Looper.getMainLooper()).postDelayed((Runnable)new ShowFragmentsRunnable(this), 100L);
    }

    /**
     * Tapping the tab that is already selected does nothing. A fragment that has not been built
     * yet counts as not recording.
     */
    public final void onButtonSelected(final View view) {
        if (!view.isSelected()) {
            // Switching is blocked while the camera or the audio recorder is recording
            final CameraFragment camera = this.fmCamera;
            if (camera == null || !camera.isRecording) {
                final AudioFragment audio = this.fmAudio;
                if (audio == null || !audio.isRecording) {
                    final View current = this.selectedButton;
                    current.setSelected(false);
                    view.setSelected(true);
                    this.selectedButton = view;
                    this.updateFragment();
                }
            }
        }
    }

    /**
     * 1 is gallery, 2 is camera, 3 is audio. Each case calls p on the other two fragments and
     * shows the target. Any other value commits an empty transaction.
     */
    public final void switchFragment(final int position) {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (position != 1) {
            if (position != 2) {
                if (position == 3) {
                    final GalleryFragment gallery = this.fmGallery;
                    transaction.hide((Fragment)gallery);
                    final CameraFragment camera = this.fmCamera;
                    transaction.hide((Fragment)camera);
                    final AudioFragment audio = this.fmAudio;
                    this.showFragment(audio, transaction);
                }
            }
            else {
                final AudioFragment audio = this.fmAudio;
                transaction.hide((Fragment)audio);
                final GalleryFragment gallery = this.fmGallery;
                transaction.hide((Fragment)gallery);
                final CameraFragment camera = this.fmCamera;
                this.showFragment(camera, transaction);
            }
        }
        else {
            final AudioFragment audio = this.fmAudio;
            transaction.hide((Fragment)audio);
            final CameraFragment camera = this.fmCamera;
            transaction.hide((Fragment)camera);
            final GalleryFragment gallery = this.fmGallery;
            this.showFragment(gallery, transaction);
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
        final View current = this.selectedButton;
        switch (current.getId()) {
            default: {
                break;
            }
            case R.id.camera_btn_gallery: {
                this.switchFragment(1);
                break;
            }
            // Picture and video share one camera fragment. Only isVideoMode, taken from the video
            // button's selected state, tells them apart.
            case R.id.camera_btn_picture:
            case R.id.camera_btn_video: {
                this.switchFragment(2);
                final CameraFragment camera = this.fmCamera;
                camera.isVideoMode = ((CustomImageButton)this.findViewById(R.id.camera_btn_video)).isSelected();
                if (camera.isVideoMode) {
                    final View root = camera.getView();
                    CustomTextView customTextView;
                    if (root == null) {
                        customTextView = null;
                    }
                    else {
                        customTextView = (CustomTextView)root.findViewById(R.id.camera_tv_timer);
                    }
                    if (customTextView != null) {
                        customTextView.setVisibility(0);
                    }
                }
                else {
                    final View root = camera.getView();
                    CustomTextView customTextView2;
                    if (root == null) {
                        customTextView2 = null;
                    }
                    else {
                        customTextView2 = (CustomTextView)root.findViewById(R.id.camera_tv_timer);
                    }
                    if (customTextView2 != null) {
                        customTextView2.setVisibility(4);
                    }
                }
                final int numberOfCameras = Camera.getNumberOfCameras();
                // With no camera, only a long toast is shown. The release and reopen below still
                // run.
                if (numberOfCameras <= 0) {
                    Toast.makeText(camera.getBaseActivity(), camera.getString(R.string.err_can_not_open_camera), 1).show();
                }
                else {
                    // With exactly one camera the switch button is hidden.
                    if (numberOfCameras == 1) {
                        final View root = camera.getView();
                        ImageButton switchButton;
                        if (root == null) {
                            switchButton = null;
                        }
                        else {
                            switchButton = (ImageButton)root.findViewById(R.id.camera_btn_switch);
                        }
                        switchButton.setVisibility(8);
                    }
                    else {
                        final View root = camera.getView();
                        ImageButton switchButton2;
                        if (root == null) {
                            switchButton2 = null;
                        }
                        else {
                            switchButton2 = (ImageButton)root.findViewById(R.id.camera_btn_switch);
                        }
                        switchButton2.setVisibility(0);
                    }
                    // Pick the first back-facing camera, or the last one if none faces back
                    if (camera.cameraId == -1) {
                        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        for (int i = 0; i < numberOfCameras; ++i) {
                            Camera.getCameraInfo(i, cameraInfo);
                            camera.cameraId = i;
                            if (cameraInfo.facing == 0) {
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
                        surfaceView = (SurfaceView)root.findViewById(R.id.camera_surface_view);
                    }
                    surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new CameraLayoutListener(camera));
                    final View root2 = camera.getView();
                    SurfaceView surfaceView2;
                    if (root2 == null) {
                        surfaceView2 = null;
                    }
                    else {
                        surfaceView2 = (SurfaceView)root2.findViewById(R.id.camera_surface_view);
                    }
                    surfaceView2.getHolder().setType(3);
                }
                // Always reopens, so a mode change between picture and video takes effect.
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
        // fmCamera stays null until setupFragments runs, e.g. while permissions are still being
        // requested.
        if (this.fmCamera != null) {
            final CameraFragment camera = this.fmCamera;
            if (camera.isVisible()) {
                camera.releaseCamera();
                camera.openCamera();
            }
        }
    }

    /**
     * The intent flags are read here because initView needs showVideo and showMp3 before it runs.
     */
    @Override
    public int getLayoutId() {
        this.isFromInjury = this.getIntent().getBooleanExtra("intent_is_from_injury", false);
        this.showVideo = this.getIntent().getBooleanExtra("intent_camera_show_video", false);
        this.showPdf = this.getIntent().getBooleanExtra("intent_camera_show_pdf", false);
        this.showMp3 = this.getIntent().getBooleanExtra("intent_camera_show_mp3", false);
        this.returnResult = this.getIntent().getBooleanExtra("intent_camera_return_result", false);
        return R.layout.activity_camera;
    }

    /**
     * Relies on setupFragments having created fmGallery.
     */
    @Override
    public void onToolbarRightClick() {
        final GalleryFragment gallery = this.fmGallery;
        gallery.openReportListing();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only RESULT_OK for request 108, and always finishes afterwards.
        if (resultCode == -1 && requestCode == 108) {
            List<MediaEntity> value;
            if (intent == null) {
                value = null;
            }
            else {
                value = (List<MediaEntity>)intent.getSerializableExtra("intent_injury_media");
            }
            int empty;
            if (value == null || value.isEmpty()) {
                empty = 1;
            }
            else {
                empty = 0;
            }
            // Non-video media is merged into the selection. An empty result, or one whose first
            // item is a video, is passed back unchanged.
            if (empty == 0 && !((MediaEntity)value.get(0)).isVideo()) {
                final List<MediaEntity> selected = this.mediaSelected;
                // Start a new list unless the current selection can be extended
                resetSelection: {
                    if (selected != null) {
                        if (selected.size() != 1) {
                            break resetSelection;
                        }
                        final List<MediaEntity> selectedList = this.mediaSelected;
                        if (!selectedList.get(0).isVideo()) {
                            break resetSelection;
                        }
                    }
                    this.mediaSelected = new ArrayList<MediaEntity>();
                }
                final List<MediaEntity> result = this.mediaSelected;
                result.addAll(value);
                final Intent intent2 = new Intent();
                intent2.putExtra("intent_injury_media", (Serializable)this.mediaSelected);
                this.setResult(-1, intent2);
            }
            else {
                this.setResult(-1, intent);
            }
            this.finish();
        }
    }

    /**
     * Finishes if the request was cancelled (empty results) or any permission was denied. The
     * request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final int empty = (grantResults.length == 0) ? 1 : 0;
        if (empty == 0) {
            for (int length = grantResults.length, i = 0; i < length; ++i) {
                if (grantResults[i] != 0) {
                    this.finish();
                    return;
                }
            }
            // Waits 200 ms before continuing once every permission is granted.
            new Handler(Looper.getMainLooper()).postDelayed((Runnable)new PermissionDelayRunnable(this), 200L);
        }
        else {
            this.finish();
        }
    }
}
