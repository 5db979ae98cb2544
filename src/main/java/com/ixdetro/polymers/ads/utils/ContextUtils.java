package com.ixdetro.polymers.ads.utils;

import android.content.Context;

/**
 * Holds the application context for the ad layer; set once by ADTool.init.
 */
public class ContextUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
