/*
 * Wraps a feed ad SDK as a native ad model. initModel builds the SDK feed object from the online
 * config's appKey and subKey, and registers a listener that forwards load failures and loaded ad
 * lists to the shared ad handler, tagged with the platform string. loadData calls reInitModel when
 * no feed exists, then requests ads. onCleared drops the feed, so the next load has to set it up
 * again.
 */
package com.ixdetro.polymers.ads.platform.zhaocai;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.zhaocai.ad.sdk.ZhaoCaiFeed;
import com.zhaocai.ad.sdk.ZhaoCaiFeedListener;
import com.zhaocai.ad.sdk.ZhaoCaiNative;

import java.util.List;

public class ADNativeModelOfZhaoCai extends ADNativeModel {
    private ZhaoCaiFeed mNativeAD;
    /**
     * Each SDK callback is passed on to getADHandler(), so failure codes and ad lists are handled
     * there, not in this class.
     */
    private ZhaoCaiFeedListener mListener = new ZhaoCaiFeedListener() {

        @Override
        public void onFailed(int code, String message) {
            getADHandler().handleFailure(getPlatform(), code, message);
        }

        @Override
        public void onFeedLoad(List<ZhaoCaiNative> list) {
            getADHandler().handleSuccess(getPlatform(), list);
        }
    };

    private static ADNativeModelOfZhaoCai instance;

    public ADNativeModelOfZhaoCai(@NonNull Context applicationContext, @NonNull ADOnlineConfig config) {
        super(applicationContext, config);
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static ADNativeModelOfZhaoCai getInstance(@NonNull Context applicationContext, @NonNull ADOnlineConfig config) {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from building two. Later calls ignore their arguments and
        // return the first instance with its first config.
        if (ADNativeModelOfZhaoCai.instance == null) {
            synchronized (ADNativeModelOfZhaoCai.class) {
                if (ADNativeModelOfZhaoCai.instance == null) {
                    ADNativeModelOfZhaoCai.instance = new ADNativeModelOfZhaoCai(applicationContext, config);
                }
            }
        }
        return ADNativeModelOfZhaoCai.instance;
    }

    /**
     * 初始化广告Model数据
     */
    @Override
    protected void initModel() {
        String appKey = getConfig().appKey;
        String subKey = getConfig().subKey;
        // Both keys must be non-empty; otherwise mNativeAD keeps its current value and only an
        // error is logged.
        if (!TextUtils.isEmpty(appKey)&&!TextUtils.isEmpty(subKey)) {
            LogUtils.i(getPlatform() + "--->init Data:"+getConfig().adStyle+","+subKey);
            try {
                mNativeAD = new ZhaoCaiFeed(getApplicationContext(), ZhaoCaiInit.createConfig(getConfig()));
                mNativeAD.addListener(mListener);
            } catch (Exception e) {
                // Resetting to null makes loadData treat the feed as uninitialized and retry.
                mNativeAD = null;
                LogUtils.e(getPlatform() + "初始化错误{" + e.getMessage() + "}");
            }
        } else {
            LogUtils.e(String.format(getPlatform() + "广告失败{请检查appKey:%1$s,subKey:%2$s}", appKey, subKey));
        }
    }

    @Override
    public void loadData() {
        if (mNativeAD == null) {
            reInitModel();
        }
        // Checked again because reInitModel may still leave no feed.
        if (mNativeAD!=null) {
            try {
                mNativeAD.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e(getPlatform() + "需要初始化");
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // With the feed gone, the next loadData goes through reInitModel first.
        mNativeAD=null;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "wskj";
    }
}
