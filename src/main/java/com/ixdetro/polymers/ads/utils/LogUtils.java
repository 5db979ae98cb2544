package com.ixdetro.polymers.ads.utils;

import android.util.Log;

/**
 * Log output of the ad layer under one tag.
 */
public class LogUtils {
    private static final String TAG = "ADTool";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * Takes a message or a Throwable.
     */
    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
