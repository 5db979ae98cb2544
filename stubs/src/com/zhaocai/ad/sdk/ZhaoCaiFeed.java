// Stand-in for the ZhaoCai ad SDK: delivers placeholder feed ads on the main thread.
package com.zhaocai.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhaoCaiFeed {
    private static int sCount;
    private final AdConfiguration config;
    private final List<ZhaoCaiFeedListener> listeners = new ArrayList<>();

    public ZhaoCaiFeed(Context context, AdConfiguration config) {
        this.config = config;
    }

    public void addListener(ZhaoCaiFeedListener listener) {
        listeners.add(listener);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ZhaoCaiSDK.INSTANCE.getAppId()) || TextUtils.isEmpty(config.codeId)) {
                    for (ZhaoCaiFeedListener l : listeners) l.onFailed(-1, "no app id or code id");
                    return;
                }
                List<ZhaoCaiNative> list = new ArrayList<>();
                for (int i = 0; i < config.adCount; i++) {
                    int n = ++sCount;
                    list.add(new ZhaoCaiNative("wskj ad " + n, "placeholder ad " + n + " for " + config.codeId));
                }
                for (ZhaoCaiFeedListener l : listeners) l.onFeedLoad(list);
            }
        });
    }
}
