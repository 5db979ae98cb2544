// Stand-in for the QQ connect SDK: session holder; logout only logs (sign-in is local, see SocialHelper).
package com.tencent.tauth;

import android.content.Context;
import android.util.Log;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void logout(Context context) {
        Log.i("Tencent", "logout " + appId);
    }
}
