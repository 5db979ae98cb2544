package com.ixdetro.polymers.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared Handler on the main looper.
 */
public class MainHandler extends Handler {
    private static final MainHandler sInstance = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return sInstance;
    }
}
