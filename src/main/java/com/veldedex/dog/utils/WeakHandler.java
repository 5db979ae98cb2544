package com.veldedex.dog.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to a given looper; being a top-level class it keeps no reference to the object
 * that posts through it.
 */
public class WeakHandler extends Handler {

    public WeakHandler(Looper looper) {
        super(looper);
    }
}
