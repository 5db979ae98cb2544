package com.ixdetro.polymers.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.polymers.ads.utils.ContextUtils;

/**
 * Entry point of the ad layer; App calls init once before any ad is loaded.
 */
public class ADTool {
    private static final ADTool sInstance = new ADTool();
    private ADManager mManager;
    private boolean mDebugMode;
    private String mLocalConfig;

    public static ADTool getADTool() {
        return sInstance;
    }

    /**
     * @param localConfig an ad config JSON that replaces the online one, or null to fetch it
     */
    public void init(@NonNull Context context, boolean debugMode, @Nullable String localConfig) {
        ContextUtils.init(context);
        mDebugMode = debugMode;
        mLocalConfig = localConfig;
        mManager = new ADManager();
    }

    public ADManager getManager() {
        return mManager;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    @Nullable
    public String getLocalConfig() {
        return mLocalConfig;
    }
}
