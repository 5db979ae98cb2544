/*
 * Starts the "lyjh" SDK once per process, on the context held by ContextUtils, with the app key of
 * the first config passed in.
 */
package com.ixdetro.polymers.ads.platform.calroza;

import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.manager.InitSDKManager;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;

/**
 * Starts the "lyjh" SDK with the platform's app key, once.
 */
public class CalroZaInit {
    private static boolean isInit = false;

    /**
     * Synchronized, so concurrent first calls start the SDK once. isInit is set only after init
     * returns, so if it throws, the next call tries again; configs with other app keys are ignored
     * once it has succeeded.
     */
    public static synchronized void init(ADOnlineConfig config) {
        if (isInit) return;
        LogUtils.i("lyjh init SDK..." + config.appKey);
        SDKConfiguration configuration = new SDKConfiguration.Builder(ContextUtils.getContext())
                .setAppKey(config.appKey)
                .build();
        InitSDKManager.getInstance().init(ContextUtils.getContext(), configuration);
        isInit = true;
    }
}
