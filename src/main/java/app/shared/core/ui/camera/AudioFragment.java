/*
 * Records microphone audio to an AAC file in an MPEG-4 container under the app's external music
 * folder, and one button turns it on and off. startRecording builds the recorder, selects the
 * button and starts a once-a-second timer. stopRecording undoes those steps and, when asked,
 * passes the file to CapturedMedia. The isRecording flag decides what the button does and whether
 * a pause must end the recording.
 */
package app.shared.core.ui.camera;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import app.mvvm.base.fragment.BaseFragment;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.camera.CameraActivity;

/**
 * The audio tab: records from the microphone into the app's music folder while the record button
 * is on; the recording is handed on by {@link CapturedMedia} when it stops.
 */
public final class AudioFragment extends BaseFragment {
    public boolean isRecording;
    public MediaRecorder recorder;
    public File audioFile;
    public long recordingStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shows the elapsed time and posts itself again every second. It stops by itself once
     * recording ends or the view is gone, and stopRecording also removes any pending tick.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            View root = getView();
            if (isRecording && root != null) {
                ((TextView) root.findViewById(R.id.audio_tv_timer)).setText(CapturedMedia.elapsed(recordingStart));
                handler.postDelayed(this, 1000L);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio;
    }

    @Override
    public void setupToolbar() {
        requireView().findViewById(R.id.toolbar_btn_left).setOnClickListener(view -> getBaseActivity().finish());
    }

    @Override
    public void setupViews() {
        requireView().findViewById(R.id.audio_btn_record).setOnClickListener(view -> {
            if (isRecording) {
                stopRecording(true);
            } else {
                startRecording();
            }
        });
    }

    public void startRecording() {
        File dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        audioFile = new File(dir, "AUD_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs its source set before the output format, and the format before the
        // encoder and output file, so these calls keep that order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            showMessageRes(R.string.err_can_not_record_audio);
            return;
        }
        isRecording = true;
        recordingStart = System.currentTimeMillis();
        requireView().findViewById(R.id.audio_btn_record).setSelected(true);
        handler.post(timerTick);
    }

    /** Ends the recording; with deliver, the recording is handed on. */
    public void stopRecording(boolean deliver) {
        isRecording = false;
        handler.removeCallbacks(timerTick);
        recorder.stop();
        recorder.release();
        recorder = null;
        requireView().findViewById(R.id.audio_btn_record).setSelected(false);
        if (deliver) {
            CapturedMedia.deliver((CameraActivity) getBaseActivity(), CapturedMedia.of(audioFile, "audio"));
        }
    }

    /**
     * Leaving the screen ends a running recording without delivering it, and the file written so
     * far stays in the folder.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isRecording) {
            stopRecording(false);
        }
    }
}
