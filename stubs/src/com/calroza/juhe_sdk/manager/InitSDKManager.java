// Stand-in for the juhe ad SDK: keeps the start settings; requests need its app key.
package com.calroza.juhe_sdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calroza.juhe_sdk.SDKConfiguration;

public class InitSDKManager {
    private static final InitSDKManager INSTANCE = new InitSDKManager();
    private volatile SDKConfiguration configuration;

    public static InitSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKConfiguration configuration) {
        Log.i("Juhe", "init " + configuration.getAppKey());
        this.configuration = configuration;
    }

    boolean hasAppKey() {
        return configuration != null && !TextUtils.isEmpty(configuration.getAppKey());
    }
}
