// Stand-in for the GDT ad SDK: remembers the app id given to GDTAD.initSDK.
package com.qq.e.comm.managers;

import android.text.TextUtils;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private volatile String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Called by GDTAD.initSDK. */
    public void initWith(String appId) {
        this.appId = appId;
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(appId);
    }
}
