/*
 * Fetches the app's remote configuration as JSON with a GET request whose query carries the app's
 * identity, language and version, and flattens one object of the reply into a static string map.
 * Each raw reply is cached in SharedPreferences, and when the request fails that cache is parsed
 * instead, so a listener can get the last known configuration while offline. The map is static and
 * is never cleared, so entries from earlier parses stay unless a later reply has the same key.
 * getResponseMap reads the map and fills it from the cache only while it is still empty.
 */
package com.ixdetro.polymers.common.data;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.common.utils.AppUtils;
import com.ixdetro.polymers.common.utils.Md5Utils;
import com.zentabex.baseutils.http.CallBackUtil;
import com.zentabex.baseutils.http.UrlHttpUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯Json 请求
 */
public class ConfigMapLoader {

    /**
     * Shared by every loader instance and by getResponseMap.
     */
    private static Map<String, String> mResponseMap = new HashMap<>();
    private Context mContext;

    public interface DataMapListener {
        void onSuccess(@NonNull String responseStr, @NonNull Map<String, String> responseMap);

        void onFailure(int code, @Nullable String message);
    }

    /**
     * Read when a request callback runs; with no listener, results only fill the map and the
     * cache.
     */
    private DataMapListener mDataMapListener;

    /**
     * 请求的数据参数
     */
    private Map<String, String> mParamMap = new HashMap<>();

    /**
     * 构造方法
     */
    public ConfigMapLoader(Context context) {
        mContext = context;
        // The appid is the 32-character MD5 of the package name; setPackageName keeps it in step
        // with package_name.
        mParamMap.put("appid", Md5Utils.encode32MD5(context.getPackageName()));
        mParamMap.put("sys", "android");
        mParamMap.put("channel", AppUtils.getChannel(context));
        mParamMap.put("appver", AppUtils.getVersionName(context));
        mParamMap.put("lan", AppUtils.getLanguage(context));
        mParamMap.put("os", "android");
        mParamMap.put("package_name", context.getPackageName());
    }

    /**
     * 请求网络
     */
    public void request() {
        UrlHttpUtil.get(getRequestUrl(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {
                // Falls back to the last cached reply; the listener sees the HTTP code only when
                // nothing is cached.
                String response = loadFromCache(mContext);
                if (TextUtils.isEmpty(response)) {
                    if (mDataMapListener != null) {
                        mDataMapListener.onFailure(code, error);
                    }
                } else {
                    try {
                        loadJsonToMap(response);
                        if (mDataMapListener != null) {
                            mDataMapListener.onSuccess(response, mResponseMap);
                        }
                    } catch (JSONException e) {
                        if (mDataMapListener != null) {
                            // Parse errors report code 0.
                            mDataMapListener.onFailure(0, e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                // The raw reply is stored before parsing, so a reply that fails to parse still
                // replaces the cache.
                mContext.getSharedPreferences("common_config", Context.MODE_PRIVATE).edit().putString("config", response).apply();

                try {
                    loadJsonToMap(response);
                    if (mDataMapListener != null) {
                        mDataMapListener.onSuccess(response, mResponseMap);
                    }
                } catch (JSONException e) {
                    if (mDataMapListener != null) {
                        mDataMapListener.onFailure(0, e.getMessage());
                    }
                }
            }

        });
    }

    public ConfigMapLoader setDataMapListener(DataMapListener dataMapListener) {
        mDataMapListener = dataMapListener;
        return this;
    }

    /**
     * 更改请求参数
     */
    public ConfigMapLoader setParam(String key, String value) {
        mParamMap.put(key, value);
        return this;
    }


    /**
     * 请求包名
     */
    public ConfigMapLoader setPackageName(String packageName) {
        // Changing package_name also changes which base URL getRequestUrl picks.
        mParamMap.put("appid", Md5Utils.encode32MD5(packageName));
        mParamMap.put("package_name", packageName);
        return this;
    }

    /**
     * 设置是否最新的
     */
    public ConfigMapLoader enableRefresh(boolean enable) {
        if (enable) {
            // Adds the current time in milliseconds, so each URL differs; passing false later does
            // not remove a value already added.
            mParamMap.put("currenttime", String.valueOf(System.currentTimeMillis()));
        }
        return this;
    }

    /**
     * 得到配置的键值对
     */
    public static Map<String, String> getResponseMap(Context context) {
        // Only an empty map triggers a cache load; a parse error is printed and an empty map is
        // returned.
        if (mResponseMap.isEmpty()) {
            String response = loadFromCache(context);
            try {
                loadJsonToMap(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mResponseMap;
    }

    /**
     * 请求的数据解析
     */
    private static void loadJsonToMap(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) return;
        JSONObject jsonObject = new JSONObject(response);
        // Expects the keys under "res", or under "res.params" when that object exists, in which
        // case the other "res" keys are ignored. For example, {"res":{"params":{"a":3}}} puts "a"
        // → "3", since optString turns numbers and nested objects into text.
        JSONObject resObject = jsonObject.optJSONObject("res");
        if (resObject == null) return;
        JSONObject params = resObject.optJSONObject("params");
        if (params != null) {
            resObject = params;
        }
        Iterator<String> keys = resObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = resObject.optString(key);
            mResponseMap.put(key, value);
        }
    }

    /**
     * 从缓存中读取数据
     */
    private static String loadFromCache(Context context) {
        return context.getSharedPreferences("common_config", Context.MODE_PRIVATE).getString("config", "");
    }

    /**
     * 得到请求地址
     */
    private String getRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder();

        if (isWallpaper(mParamMap.get("package_name"))) {
            // The five package names in isWallpaper use a fixed address; other apps use the
            // config.url system property, or its default when it is unset.
            urlBuilder.append("https://config.example/online/params");
        } else {
            urlBuilder.append(System.getProperty("config.url", "https://config.example/remote"));
        }

        // The constructor always fills seven keys, so the query is always added. Only values are
        // URI-encoded, and their order follows HashMap iteration.
        if (mParamMap.size() != 0) {
            urlBuilder.append("?");
            for (Map.Entry<String, String> entry : mParamMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                urlBuilder.append(key).append("=").append(Uri.encode(value)).append("&");
            }
            // Removes the trailing "&" left by the loop.
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }
        return urlBuilder.toString();
    }

    /**
     * 是否壁纸
     */
    private boolean isWallpaper(String packageName) {
        return TextUtils.equals("com.androidesk.livewallpaper", packageName)
                || TextUtils.equals("com.lovebizhi.wallpaper", packageName)
                || TextUtils.equals("com.androidesk", packageName)
                || TextUtils.equals("com.emojifair.emoji", packageName)
                || TextUtils.equals("com.novv.resshare", packageName);
    }
}
