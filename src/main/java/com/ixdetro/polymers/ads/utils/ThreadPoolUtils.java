package com.ixdetro.polymers.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for the ad layer.
 */
public class ThreadPoolUtils {
    private static final ThreadPoolUtils sInstance = new ThreadPoolUtils();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolUtils getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
