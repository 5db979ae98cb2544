// Stand-in for the iFlytek ad SDK: delivers placeholder native ads on the main thread.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFLYNativeAd {
    private static int sCount;
    private final String adUnitId;
    private final IFLYNativeListener listener;
    private final Map<String, String> params = new HashMap<>();

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void loadAd(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.get("appid")) || TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailed(new AdError(70200, "no app id or ad unit id"));
                    return;
                }
                List<NativeADDataRef> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    int n = ++sCount;
                    list.add(new NativeADDataRef("ifly ad " + n, "placeholder ad " + n + " for " + adUnitId));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
