package com.ixdetro.polymers.ads.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Countdown on its own thread: from count, every rate ms adds sum and posts a tick to the main
 * thread; at zero posts onFinish. Stops silently once the activity is gone.
 */
public class CountThread extends Thread {
    private final WeakReference<Activity> mActivityRef;
    private long mCount;
    private long mRate;
    private long mSum;
    private OnCountListener mListener;
    private volatile boolean mFinish;

    public CountThread(WeakReference<Activity> activityRef) {
        mActivityRef = activityRef;
    }

    public CountThread setCount(long count) {
        mCount = count;
        return this;
    }

    public CountThread setRate(long rate) {
        mRate = rate;
        return this;
    }

    public CountThread setSum(long sum) {
        mSum = sum;
        return this;
    }

    public CountThread setOnCountListener(OnCountListener listener) {
        mListener = listener;
        return this;
    }

    public boolean isFinish() {
        return mFinish;
    }

    private boolean isActive() {
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void run() {
        while (mCount > 0) {
            if (!isActive()) return;
            final long count = mCount;
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onCount(count);
                }
            });
            try {
                Thread.sleep(mRate);
            } catch (InterruptedException e) {
                return;
            }
            mCount += mSum;
        }
        mFinish = true;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onFinish();
            }
        });
    }

    public interface OnCountListener {
        void onCount(long millisUntilFinished);

        void onFinish();
    }
}
