/*
 * Shows an android.hardware.Camera preview on the layout's SurfaceView. One button takes a JPEG
 * or, in video mode, starts and stops an H.264 recording through a MediaRecorder that borrows the
 * camera. releaseCamera ends any recording and frees the camera, and both switchCamera and onPause
 * rely on it. Every finished file goes to CapturedMedia for delivery.
 */
package app.shared.core.ui.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.common.util.MediaUploader;
import app.mvvm.base.fragment.BaseFragment;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.camera.CameraActivity;

/**
 * The camera tab: a live preview of the chosen camera, taking a picture or, in video mode,
 * starting and stopping a recording, and switching between the device's cameras. What is made is
 * saved in the app's pictures (or movies) folder and handed on by {@link CapturedMedia}.
 */
public final class CameraFragment extends BaseFragment {
    public boolean isRecording;
    public boolean isVideoMode;
    /**
     * -1 means no camera is chosen, and openCamera returns at once while it stays negative;
     * switchCamera turns -1 into 0.
     */
    public int cameraId = -1;
    public Camera camera;
    public MediaRecorder recorder;
    public File videoFile;
    public long recordingStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            View root = getView();
            if (isRecording && root != null) {
                ((TextView) root.findViewById(R.id.camera_tv_timer)).setText(CapturedMedia.elapsed(recordingStart));
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    public void setupToolbar() {
        requireView().findViewById(R.id.toolbar_btn_left).setOnClickListener(view -> getBaseActivity().finish());
    }

    @Override
    public void setupViews() {
        requireView().findViewById(R.id.camera_btn_capture).setOnClickListener(view -> capture());
        requireView().findViewById(R.id.camera_btn_switch).setOnClickListener(view -> switchCamera());
    }

    public void openCamera() {
        if (cameraId < 0) {
            return;
        }
        // Camera.open throws a RuntimeException when the camera is in use or cannot be reached.
        // camera is then left null, so capture shows the same error again.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            showMessageRes(R.string.err_can_not_open_camera);
            return;
        }
        startPreview();
    }

    public void startPreview() {
        View root = getView();
        // The preview needs both an open camera and the fragment's view; CameraLayoutListener
        // calls this again once the surface is laid out.
        if (camera == null || root == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(((SurfaceView) root.findViewById(R.id.camera_surface_view)).getHolder());
            camera.startPreview();
        } catch (IOException e) {
            showMessageRes(R.string.err_can_not_open_camera);
        }
    }

    /**
     * A running recording is stopped first and not delivered, because the recorder holds the
     * unlocked camera and must let it go before the camera itself is released.
     */
    public void releaseCamera() {
        if (isRecording) {
            stopRecording(false);
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        // Switching is refused while recording, since the recorder is using the camera, and also
        // when the device has only one camera.
        if (isRecording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        // Steps to the next camera index and wraps around: with two cameras 0 becomes 1, 1 becomes
        // 0, and the starting -1 becomes 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        releaseCamera();
        openCamera();
    }

    /** Takes a picture, or in video mode starts a recording, or stops the one running. */
    public void capture() {
        if (camera == null) {
            showMessageRes(R.string.err_can_not_open_camera);
        } else if (!isVideoMode) {
            camera.takePicture(null, null, (data, taken) -> savePicture(data));
        } else if (!isRecording) {
            startRecording();
        } else {
            stopRecording(true);
        }
    }

    public void savePicture(byte[] data) {
        File dir = new MediaUploader().createImageFile(false, requireContext());
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            showMessageRes(R.string.err_can_not_save_media);
            return;
        }
        // The Camera API stops the preview when a picture is taken, so the preview is restarted
        // here before the result is handed on.
        camera.startPreview();
        CapturedMedia.deliver((CameraActivity) getBaseActivity(), CapturedMedia.of(file, "image"));
    }

    public void startRecording() {
        File dir = new MediaUploader().createImageFile(true, requireContext());
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder.setCamera can use it. The sources must
        // also be set before the output format, and the format before the encoders.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(((SurfaceView) requireView().findViewById(R.id.camera_surface_view)).getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            camera.lock();
            showMessageRes(R.string.err_can_not_open_camera);
            return;
        }
        isRecording = true;
        recordingStart = System.currentTimeMillis();
        requireView().findViewById(R.id.camera_btn_capture).setSelected(true);
        handler.post(timerTick);
    }

    /** Ends the recording; with deliver, the video is handed on. */
    public void stopRecording(boolean deliver) {
        isRecording = false;
        handler.removeCallbacks(timerTick);
        // The recorder is released before camera.lock, because the camera can only be locked back
        // once the recorder has let go of it.
        recorder.stop();
        recorder.release();
        recorder = null;
        camera.lock();
        View root = getView();
        if (root != null) {
            root.findViewById(R.id.camera_btn_capture).setSelected(false);
        }
        if (deliver) {
            CapturedMedia.deliver((CameraActivity) getBaseActivity(), CapturedMedia.of(videoFile, "video"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }
}
