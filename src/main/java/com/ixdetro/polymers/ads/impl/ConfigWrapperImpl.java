/*
 * Supplies the ad config base class with an endpoint, request parameters and JSON key names, each
 * chosen by whether the app's package is one of four fixed wallpaper packages. On success,
 * handleSuccess stores the listener and runs SaveConfigRunnable on a pool thread. The runnable
 * copies every key of the response into put as text, caches the raw response and posts the
 * listener to the main thread. The listener field is shared across these threads and cleared once
 * it fires.
 */
package com.ixdetro.polymers.ads.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.ThreadPoolUtils;
import com.ixdetro.polymers.ads.wrapper.ConfigWrapper;
import com.zentabex.baseutils.AppUtil;
import com.qq.e.comm.util.Md5Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigWrapperImpl extends ConfigWrapper {

    @Override
    @NonNull
    protected String getConfUrl() {
        // Wallpaper packages (see isWallpaper) use the first endpoint, and all other apps use the
        // second.
        String url;
        if (isWallpaper()) {
            url = "https://ad-config.example/online/params";
        } else {
            // Only the non-wallpaper endpoint can be overridden, through the JVM system property
            // "ad.config.url".
            url = System.getProperty("ad.config.url", "https://ad-config.example/remote");
        }
        return url;
    }

    @Override
    @NonNull
    protected Map<String, String> getConfParam() {
        Context context = ContextUtils.getContext();
        Map<String,String> param = new HashMap<>();
        // The timestamp is sent only while a listener from an earlier handleSuccess is still held
        // and has not yet fired.
        if (onAdConfListener != null)
            param.put("currenttime", String.valueOf(System.currentTimeMillis()));
        param.put("package_name", context.getPackageName());
        param.put("os","android");
        param.put("appver",""+ AppUtil.getVersionName(context));
        param.put("lan",AppUtil.getLanguage(context));
        param.put("channel",AppUtil.getChannel(context));
        // The app id sent is derived from the package name by Md5Util, not configured.
        param.put("appid",Md5Util.encode(context.getPackageName()));
        param.put("sys","android");
        return param;
    }

    /**
     * Carries one response body and whether the listener should be notified once it is processed.
     */
    private class SaveConfigRunnable implements Runnable {
        private String mResultStr;
        private boolean callback;

        private SaveConfigRunnable(String mResultStr, boolean callback) {
            this.mResultStr = mResultStr;
            this.callback = callback;
        }

        @Override
        public void run() {
            // An empty or null body skips parsing and the cache write, and notifies only when
            // callback is true and a listener is held.
            if (TextUtils.isEmpty(mResultStr)) {
                if (onAdConfListener != null && callback) {
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared after firing, so each listener is called at most
                                    // once; a task posted meanwhile finds it gone.
                                    if (onAdConfListener != null) {
                                        onAdConfListener.onADConf();
                                        onAdConfListener = null;
                                    }
                                }
                            });
                }
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(mResultStr);
                // If "res" is missing or is not an object, the next call throws and the catch logs
                // it, so no keys are stored.
                jsonObject = jsonObject.optJSONObject("res");
                // A nested "params" object takes precedence; for {"res":{"params":{"a":1},"b":2}},
                // only a is stored, as "1", and b is ignored.
                JSONObject params = jsonObject.optJSONObject("params");
                if (params != null) {
                    jsonObject = params;
                }
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString turns numbers and booleans into text, so 1 is stored as "1".
                    String value = jsonObject.optString(key);
                    put(key,value);
                }
            } catch (Exception ex) {
                // Keys already put before the failure stay stored.
                LogUtils.w(("配置设置失败:"+ex.getMessage()));
            }
            // The raw body is cached even when parsing failed.
            saveCache(mResultStr);
            if (callback) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (onAdConfListener != null) {
                                    onAdConfListener.onADConf();
                                    onAdConfListener = null;
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void handleSuccess(@Nullable final OnAdConfListener wadRequest,
                                 @NonNull final String resultStr,
                                 final boolean callback) {
        // Replaces any earlier listener that has not fired yet; whichever posted task runs first
        // calls the listener held at that moment.
        this.onAdConfListener = wadRequest;
        ThreadPoolUtils
                .getInstance()
                .execute(new SaveConfigRunnable(resultStr,callback));
    }

    @Override
    @NonNull
    protected String JsonKeyOfAppKey() {
        return isWallpaper() ? "ad_appid_all" : "pos_ad_appkey_android";
    }

    @Override
    @NonNull
    protected String JsonKeyOfSplash() {
        return isWallpaper() ? "ad_posid_splash" : "pos_ad_splash_android";
    }

    @Override
    @NonNull
    protected String JsonKeyOfList() {
        return isWallpaper() ? "ad_posid_native_list" : "pos_ad_native_android";
    }

    @Override
    @NonNull
    protected String JsonKeyOfDetail() {
        // Both kinds of app read the same key here, as they also do for the three disable keys
        // below.
        return isWallpaper() ? "ad_posid_native_detail" : "ad_posid_native_detail";
    }

    @Override
    @NonNull
    protected String JsonKeyOfSplashSort() {
        return isWallpaper() ? "ad_sort_splash" : "pos_ad_sort_splash_android";
    }

    @Override
    @NonNull
    protected String JsonKeyOfNativeSort() {
        return isWallpaper() ? "ad_sort_native" : "pos_ad_sort_native_android";
    }

    @Override
    @NonNull
    protected String JsonKeyOfDisableAll() {
        return isWallpaper() ? "ad_disable_all" : "ad_disable_all";
    }

    @Override
    @NonNull
    protected String JsonKeyOfDisableChannel() {
        return isWallpaper() ? "ad_disable_channel" : "ad_disable_channel";
    }

    @Override
    @NonNull
    protected String JsonKeyOfDisableVersion() {
        return isWallpaper() ? "ad_disable_version" : "ad_disable_version";
    }

    /**
     * Set by handleSuccess on the caller's thread, then read and cleared on the main thread.
     */
    private OnAdConfListener onAdConfListener;

    /**
     * Matches the current package name exactly against four fixed names, and is re-evaluated on
     * every call.
     */
    private boolean isWallpaper() {
        String packageName = ContextUtils.getContext().getPackageName();
        return TextUtils.equals(packageName, "com.androidesk.livewallpaper")
                || TextUtils.equals(packageName, "com.lovebizhi.wallpaper")
                || TextUtils.equals(packageName, "com.androidesk")
                || TextUtils.equals(packageName, "com.novv.resshare");
    }
}
