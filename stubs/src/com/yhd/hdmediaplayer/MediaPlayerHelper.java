// Replacement for the hdmediaplayer library: one shared android.media.MediaPlayer that plays assets and reports progress/completion/errors to a callback.
package com.yhd.hdmediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class MediaPlayerHelper {
    public enum CallBackState { PROGRESS, COMPLETE, ERROR, EXCEPTION }

    public interface MediaPlayerHelperCallBack {
        /** For PROGRESS, whats[0] is the played percent (Integer). */
        void onCallBack(CallBackState state, MediaPlayerHelper helper, Object[] whats);
    }

    private static MediaPlayerHelper instance;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerHelperCallBack callBack;
    private int progressInterval = 1000;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!mediaPlayer.isPlaying()) return;
            int duration = mediaPlayer.getDuration();
            if (duration > 0) report(CallBackState.PROGRESS, mediaPlayer.getCurrentPosition() * 100 / duration);
            handler.postDelayed(this, progressInterval);
        }
    };

    private MediaPlayerHelper() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progress);
                report(CallBackState.PROGRESS, 100);
                report(CallBackState.COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progress);
                report(CallBackState.ERROR, what, extra);
                return true;
            }
        });
    }

    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null) instance = new MediaPlayerHelper();
        return instance;
    }

    public MediaPlayerHelper setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
        return this;
    }

    public MediaPlayerHelper setMediaPlayerHelperCallBack(MediaPlayerHelperCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** Plays assets/&lt;path&gt; from the start, replacing what was playing. */
    public void playAsset(Context context, String path) {
        handler.removeCallbacks(progress);
        try {
            mediaPlayer.reset();
            AssetFileDescriptor fd = context.getAssets().openFd(path);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            handler.post(progress);
        } catch (Exception e) {
            report(CallBackState.EXCEPTION, e);
        }
    }

    private void report(CallBackState state, Object... whats) {
        if (callBack != null) callBack.onCallBack(state, this, whats);
    }
}
