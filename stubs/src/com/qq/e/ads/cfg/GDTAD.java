// Stand-in for the GDT ad SDK: init registers the app id at once and reports success.
package com.qq.e.ads.cfg;

import android.content.Context;
import android.util.Log;

import com.qq.e.comm.managers.GDTADManager;

public class GDTAD {
    public interface InitListener {
        void onSuccess();
    }

    public static void initSDK(Context context, String appId, InitListener listener) {
        Log.i("GDTAD", "initSDK " + appId);
        GDTADManager.getInstance().initWith(appId);
        if (listener != null) listener.onSuccess();
    }
}
