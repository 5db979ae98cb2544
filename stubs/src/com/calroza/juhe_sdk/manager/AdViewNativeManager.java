// Stand-in for the juhe ad SDK: delivers placeholder native ads on the main thread.
package com.calroza.juhe_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;

import java.util.ArrayList;

public class AdViewNativeManager {
    private static AdViewNativeManager sInstance;
    private static int sCount;

    public static synchronized AdViewNativeManager getInstance(Context context) {
        if (sInstance == null) sInstance = new AdViewNativeManager();
        return sInstance;
    }

    public void requestAd(Context context, final String posId, final int count, final AdViewNativeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!InitSDKManager.getInstance().hasAppKey() || TextUtils.isEmpty(posId)) {
                    listener.onAdFailed("no app key or position id");
                    return;
                }
                ArrayList<NativeAdModel> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    int n = ++sCount;
                    list.add(new NativeAdModel("lyjh ad " + n, "placeholder ad " + n + " for " + posId));
                }
                listener.onAdRecieved(posId, list);
            }
        });
    }
}
