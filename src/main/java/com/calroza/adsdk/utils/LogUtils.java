package com.calroza.adsdk.utils;

import android.util.Log;

/**
 * Log output of the ad SDK helpers.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
