/*
 * Loads an ad configuration string and answers queries from a key/value map of JSON-encoded
 * values. setUpAfterLoadServerInfo picks the source. A non-empty local config from ADTool wins
 * outright and is cached. Otherwise any cached copy goes to handleSuccess at once, and a network
 * GET is still made whose reply also goes to handleSuccess. handleSuccess is left to subclasses,
 * and put is the shown way into the one static map that every instance reads. The getters fetch
 * values under subclass-supplied keys and decode them with JsonUtils, and hasAd weighs the disable
 * entries against the app's version name and channel.
 */
package com.ixdetro.polymers.ads.wrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.utils.ACache;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.JsonUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.UrlParse;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zentabex.baseutils.AppUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在线配置简单封装
 */

public abstract class ConfigWrapper {

    /**
     * Left null until getACache creates it on first use.
     */
    private ACache mACache;
    /**
     * Single cache entry for the config string, written for a local config and by saveCache, and
     * read back on the next setup.
     */
    private static final String CACHE_KEY_AD_CONF_JSON_OBJ_RESULT = "cache_key_ad_conf_json_obj_result";
    @NonNull
    protected ACache getACache() {
        // The cache is opened under the runtime subclass's simple name, not under ConfigWrapper.
        if (mACache == null) {
            mACache = ACache.get(ContextUtils.getContext(), getClass().getSimpleName());
        }
        return mACache;
    }

    protected void saveCache(@NonNull String strData) {
        getACache().put(CACHE_KEY_AD_CONF_JSON_OBJ_RESULT, strData);
    }

    protected abstract void handleSuccess(@Nullable final OnAdConfListener onAdConfListener, @NonNull String response, boolean isCallback);

    /**
     * Default only logs; setUpAfterLoadServerInfo calls it with -1 and the request url when the
     * reply is null.
     */
    protected void handleError(int status, String errMsg) {
        LogUtils.e("请求在线参数失败,code:"+status+",msg:"+errMsg);
    }

    protected abstract @NonNull String getConfUrl();

    protected abstract @NonNull Map<String, String> getConfParam();

    protected abstract @NonNull String JsonKeyOfSplash();
    protected abstract @NonNull String JsonKeyOfList();
    protected abstract @NonNull String JsonKeyOfDetail();

    protected abstract @NonNull String JsonKeyOfNativeSort();
    protected abstract @NonNull String JsonKeyOfDisableAll();
    protected abstract @NonNull String JsonKeyOfDisableChannel();
    protected abstract @NonNull String JsonKeyOfDisableVersion();
    protected abstract @NonNull String JsonKeyOfSplashSort();
    protected abstract @NonNull String JsonKeyOfAppKey();

    public final void setUpAfterLoadServerInfo(@Nullable final OnAdConfListener onAdConfListener) {

        // A non-empty local config takes priority over both the cache and the network.
        String localConfig = ADTool.getADTool().getLocalConfig();
        if (!TextUtils.isEmpty(localConfig)){
            getACache().put(CACHE_KEY_AD_CONF_JSON_OBJ_RESULT, localConfig);
            handleSuccess(onAdConfListener,localConfig,true);
            // Returning here means no network request is made when a local config exists.
            return;
        }

        // A cached copy is delivered at once with isCallback true, before the network reply
        // arrives.
        final String response = getACache().getAsString(CACHE_KEY_AD_CONF_JSON_OBJ_RESULT);
        if (!TextUtils.isEmpty(response)) {
            handleSuccess(onAdConfListener, response, true);
        }
        // The request is made whether or not a cached copy was found; the query string is built
        // from getConfParam.
        new AQuery(ContextUtils.getContext()).ajax(getConfUrl() + "?" + UrlParse.buildMap(getConfParam()), String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        super.callback(url, object, status);
                        LogUtils.i("url=" + url);
                        if (object!=null){
                            // isCallback is true only when nothing was cached. For example, with a
                            // cached copy the listener case already ran above, so this call passes
                            // false.
                            handleSuccess(onAdConfListener, object, response == null);
                            return;
                        }
                        LogUtils.w("在线配置请求失败:" + url);
                        handleError(-1, url);
                        // The listener hears about a failure only when no cached copy was
                        // delivered earlier, so it is still notified once.
                        if (onAdConfListener != null && response == null) {
                            onAdConfListener.onADConf();
                        }
                        return;
                    }
                });
    }

    /**
     * Static, so every subclass and instance reads and writes the same map.
     */
    private static Map<String, String> serverInfo = new ConcurrentHashMap<>();

    @NonNull
    public Map<String,String> getConfig() {
        return serverInfo;
    }

    protected void put(@Nullable String key, @Nullable String val) {
        // ConcurrentHashMap rejects null keys and values, and this check also drops empty strings,
        // so such a put leaves any old value in place.
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(val))) {
            serverInfo.put(key, val);
        }
    }

    @NonNull
    public Map<String, String> getAppKeyMap() {
        String keys = getConfig().get(JsonKeyOfAppKey());
        return JsonUtils.getKeyMap(keys);
    }

    @NonNull
    public Map<String, String> getSubKeyMap(int position) {
        // Position 0 reads the splash key, 1 the list key and 2 the detail key; NativeWrapper
        // passes its AD_* style constants here.
        if (position == 0){
            String key = getConfig().get(JsonKeyOfSplash());
            return JsonUtils.getKeyMap(key);
        }else if (position == 1){
            String key = getConfig().get(JsonKeyOfList());
            return JsonUtils.getKeyMap(key);
        }else if (position == 2){
            String key = getConfig().get(JsonKeyOfDetail());
            return JsonUtils.getKeyMap(key);
        }

        // Any other position yields an empty map rather than null.
        return new Hashtable<String,String>();
    }

    @NonNull
    public List<String> getSplashSort() {
        String keys = getConfig().get(JsonKeyOfSplashSort());
        return JsonUtils.getList(keys);
    }

    @NonNull
    public List<String> getNativeSort() {
        String keys = getConfig().get(JsonKeyOfNativeSort());
        return JsonUtils.getList(keys);
    }

    public boolean hasAd() {
        Map<String,String> map = getConfig();
        String disableAll = map.get(JsonKeyOfDisableAll());
        // Only the exact string "true" disables everything; a missing entry keeps ads on.
        boolean disableAllBool = TextUtils.equals(String.valueOf(true),disableAll);

        String disableChannel = map.get(JsonKeyOfDisableChannel());
        List<String> disableChannelList = JsonUtils.getList(disableChannel);

        String disableVersion = map.get(JsonKeyOfDisableVersion());
        String version = AppUtil.getVersionName(ContextUtils.getContext());
        String channel = AppUtil.getChannel(ContextUtils.getContext());

        if (disableAllBool) {
            return false;
        }
        // The channel list is checked only for the disabled version. For example, with disable
        // version "\"1.2\"", app version 1.2 and channel "gp" listed as "\"gp\"", quotes are
        // stripped on both and hasAd returns false.
        if (disableVersion != null) {
            if (TextUtils.equals(version,disableVersion.replaceAll("\"", ""))) {
                for (String disabledChannel : disableChannelList) {
                    if (TextUtils.equals(disabledChannel.replaceAll("\"", ""),channel)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public interface OnAdConfListener {
        void onADConf();
    }
}
