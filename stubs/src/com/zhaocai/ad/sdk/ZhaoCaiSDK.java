// Stand-in for the ZhaoCai ad SDK: holds the app id.
package com.zhaocai.ad.sdk;

import android.content.Context;

public class ZhaoCaiSDK {
    public static final ZhaoCaiSDK INSTANCE = new ZhaoCaiSDK();
    private volatile String appId;

    public void setAppId(Context context, String appId) {
        this.appId = appId;
    }

    String getAppId() {
        return appId;
    }
}
