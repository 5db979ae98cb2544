// Stand-in for the juhe ad SDK: shows a plain splash view in the container and closes it after 5 s.
package com.calroza.juhe_sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroza.juhe_sdk.interfaces.AdViewSpreadListener;

public class AdViewSpreadManager {
    private static AdViewSpreadManager sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AdViewSpreadManager getInstance(Context context) {
        if (sInstance == null) sInstance = new AdViewSpreadManager();
        return sInstance;
    }

    public void request(final Activity activity, final String key, final ViewGroup container,
                        final AdViewSpreadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!InitSDKManager.getInstance().hasAppKey() || TextUtils.isEmpty(key)) {
                    listener.onAdFailed("no app key or position id");
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("lyjh splash ad");
                view.setTextColor(Color.WHITE);
                view.setTextSize(28);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(0xff8e24aa);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("Juhe", "splash click " + key);
                        listener.onAdClicked(key);
                    }
                });
                container.removeAllViews();
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdDisplayed(key);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed(key);
                    }
                }, 5000);
            }
        });
    }
}
