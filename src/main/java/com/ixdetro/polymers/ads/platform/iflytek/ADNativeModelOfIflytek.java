/*
 * Loads iFlytek native ads for the shared native ad model. initModel builds an IFLYNativeAd from
 * the configured appKey and subKey, and loadData requests one ad. The listener passes the SDK's
 * result list, or its error, to the base class's ad handler, tagged with the platform "ifly".
 * onCleared drops the SDK object, so the next loadData initializes it again.
 */
package com.ixdetro.polymers.ads.platform.iflytek;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;

import java.util.List;

public class ADNativeModelOfIflytek extends ADNativeModel {
    private static ADNativeModelOfIflytek instance;
    private IFLYNativeAd mNativeAD;

    public ADNativeModelOfIflytek(@NonNull Context context, @NonNull ADOnlineConfig config) {
        super(context, config);
    }

    /**
     * Creates the instance lazily with double-checked locking. After the first call, the context
     * and config passed in are ignored and the existing instance is returned.
     */
    public static ADNativeModelOfIflytek getInstance(@NonNull Context context, @NonNull ADOnlineConfig config) {
        if (instance == null) {
            synchronized (ADNativeModelOfIflytek.class) {
                if (instance == null) {
                    instance = new ADNativeModelOfIflytek(context, config);
                }
            }
        }
        return instance;
    }

    private IFLYNativeListener mListener = new IFLYNativeListener() {
        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            // The whole SDK list is passed on as is; this model does not pick or filter ads.
            getADHandler().handleSuccess(getPlatform(), list);
        }

        @Override
        public void onAdFailed(AdError adError) {
            // The SDK's own error code and description are passed through unchanged.
            getADHandler().handleFailure(getPlatform(), adError.getErrorCode(), adError.getErrorDescription());
        }

        @Override
        public void onConfirm() {
            //广告数据不需要
        }

        @Override
        public void onCancel() {
            //广告数据不需要
        }
    };


    @Override
    protected void initModel() {
        String key = getConfig().appKey;
        String sub = getConfig().subKey;
        // Both keys must be non-empty. If either is missing, only an error is logged and mNativeAD
        // keeps its current value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sub)) {
            LogUtils.i(getPlatform() + "--->init Data:" + getConfig().adStyle + "," + sub);
            try {
                // The SDK object is built with the application context and the subKey as its ad
                // unit, with results delivered to mListener.
                mNativeAD = new IFLYNativeAd(getApplicationContext(), sub, mListener);
                mNativeAD.setParameter("appid", key);
                // Debug mode follows the global ad tool setting and is sent as the string "true"
                // or "false".
                mNativeAD.setParameter("debug_mode", String.valueOf(ADTool.getADTool().isDebugMode()));
                mNativeAD.setParameter("download_alert", String.valueOf(false));
            } catch (Exception e) {
                // A null SDK object marks the failed init, so the next loadData will call
                // reInitModel again.
                mNativeAD = null;
                LogUtils.e(getPlatform() + "初始化错误{" + e.getMessage() + "}");
            }
        } else {
            LogUtils.e(String.format(getPlatform() + "广告失败{请检查appKey:%1$s,subKey:%2$s}", key, sub));
        }
    }

    @Override
    public void loadData() {
        // Initialization is repeated when there is no SDK object or when the base class reports
        // isEmpty.
        if (mNativeAD == null || isEmpty()) {
            reInitModel();
        }
        if (mNativeAD != null) {
            try {
                // Requests a single ad. Exceptions here are only printed, so no failure reaches
                // the handler.
                mNativeAD.loadAd(1);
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
        // The base cleanup runs first; the null then forces reInitModel on the next loadData.
        mNativeAD = null;
    }

    @Override
    public @NonNull String getPlatform() {
        return "ifly";
    }
}
