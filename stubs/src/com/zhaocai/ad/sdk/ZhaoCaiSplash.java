// Stand-in for the ZhaoCai ad SDK: shows a plain splash view in the container and closes it after 5 s.
package com.zhaocai.ad.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ZhaoCaiSplash {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdConfiguration config;
    private final List<ZhaoCaiSplashListener> listeners = new ArrayList<>();

    public ZhaoCaiSplash(Activity activity, AdConfiguration config) {
        this.activity = activity;
        this.config = config;
    }

    public void addListener(ZhaoCaiSplashListener listener) {
        listeners.add(listener);
    }

    public void loadAd(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ZhaoCaiSDK.INSTANCE.getAppId()) || TextUtils.isEmpty(config.codeId)) {
                    for (ZhaoCaiSplashListener l : listeners) l.onFailed(-1, "no app id or code id");
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("wskj splash ad");
                view.setTextColor(Color.WHITE);
                view.setTextSize(28);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(0xff43a047);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ZhaoCai", "splash click");
                        for (ZhaoCaiSplashListener l : listeners) l.onAdClick();
                    }
                });
                container.removeAllViews();
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                for (ZhaoCaiSplashListener l : listeners) l.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (ZhaoCaiSplashListener l : listeners) l.onAdClose();
                    }
                }, 5000);
            }
        });
    }
}
