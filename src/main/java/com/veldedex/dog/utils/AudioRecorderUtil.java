package com.veldedex.dog.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.veldedex.dog.ui.App;

import java.io.File;

/**
 * Records the microphone into an AMR file in the app's cache dir. While recording, the listener
 * gets the level (dB) and the elapsed time every 100 ms; then the file path on stop, or a cancel
 * when nothing was recorded.
 */
public class AudioRecorderUtil {
    private static final int INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener listener;

    private final Runnable updateStatus = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (listener != null) {
                listener.onRecording(db, System.currentTimeMillis() - startTime);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        filePath = new File(App.instance.getCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            new File(filePath).delete();
            if (listener != null) {
                listener.onRecordCancel();
            }
            return;
        }
        startTime = System.currentTimeMillis();
        updateStatus.run();
    }

    /**
     * Ends the recording and reports the file; with no recording running, or one too short to
     * keep, it reports a cancel instead.
     */
    public void stopRecord() {
        if (recorder == null) {
            if (listener != null) {
                listener.onRecordCancel();
            }
            return;
        }
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet.
            saved = false;
            new File(filePath).delete();
        }
        release();
        if (listener != null) {
            if (saved) {
                listener.onRecordStop(filePath);
            } else {
                listener.onRecordCancel();
            }
        }
    }

    private void release() {
        handler.removeCallbacks(updateStatus);
        recorder.release();
        recorder = null;
    }

    public interface OnAudioStatusUpdateListener {
        void onRecording(double db, long time);

        void onRecordStop(String filePath);

        void onRecordCancel();
    }
}
