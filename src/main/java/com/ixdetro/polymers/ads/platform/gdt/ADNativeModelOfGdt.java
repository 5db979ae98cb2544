/*
 * Loads native ads through the SDK's NativeAD and passes the results to the shared ad handler
 * under the platform name "gdt". initModel checks both keys and waits for GdtInit, whose callback
 * builds the NativeAD. loadData re-initializes when that object is missing or the SDK is not
 * initialized, then requests 10 ads. mListener turns the SDK callbacks into handler success or
 * failure calls.
 */
package com.ixdetro.polymers.ads.platform.gdt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 描述： 原生广告
 */
public class ADNativeModelOfGdt extends ADNativeModel {

    private static ADNativeModelOfGdt instance;
    /**
     * Null until GdtInit's callback builds it, and null again after a build error or onCleared;
     * loadData treats null as needing re-initialization.
     */
    private NativeAD mNativeAD;

    public ADNativeModelOfGdt(@NonNull Context context, @NonNull ADOnlineConfig config) {
        super(context, config);
    }

    /**
     * The first caller's context and config are kept; arguments of later calls are ignored once
     * the instance exists.
     */
    public static ADNativeModelOfGdt getInstance(@NonNull Context context, @NonNull ADOnlineConfig config) {
        if (instance == null)
            synchronized (ADNativeModelOfGdt.class) {
                if (instance == null)
                    instance = new ADNativeModelOfGdt(context, config);
            }
        return instance;
    }

    @Override
    public void initModel() {
        final String appKey = getConfig().appKey;
        final String subKey = getConfig().subKey;
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(subKey)) {
            LogUtils.i(getPlatform() + "--->init Data:" + getConfig().adStyle + "," + subKey);
            GdtInit.init(getConfig(), new GdtInit.InitListener() {
                @Override
                public void onSuccess(boolean isSuccess) {
                    try {
                        // The NativeAD opens ads in the inner browser and starts app downloads
                        // without asking for confirmation.
                        mNativeAD = new NativeAD(getApplicationContext(), appKey,
                                subKey, mListener);
                        mNativeAD.setBrowserType(BrowserType.Inner);
                        mNativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                    } catch (Exception e) {
                        // Resetting to null makes the next loadData try re-initialization instead
                        // of using an object whose setup did not finish.
                        mNativeAD = null;
                        LogUtils.e(getPlatform() + "初始化错误{" + e.getMessage() + "}");
                    }
                }
            });
        } else {
            LogUtils.e(String.format(getPlatform() + "广告失败{请检查appKey:%1$s,subKey:%2$s}",
                    appKey, subKey));
        }
    }

    @Override
    public void loadData() {
        if (mNativeAD == null || !GdtInit.isInit())
            reInitModel();
        // mNativeAD is assigned only in GdtInit's callback, which runs at once only if the SDK is
        // already initialized and otherwise after 100 ms re-checks, so this can still be null
        // right after re-initialization and the load is skipped with an error log.
        if (mNativeAD != null) {
            try {
                mNativeAD.loadAD(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            LogUtils.e(getPlatform() + "需要初始化");
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Clearing the reference forces the next loadData to re-initialize.
        mNativeAD = null;
    }


    /**
     * Each callback uses the platform name "gdt". The loaded list is passed on unchanged. No-ad
     * results and per-ad errors both become a failure carrying the SDK's code and message. Status
     * changes are ignored.
     */
    private NativeAD.NativeAdListener mListener = new NativeAD.NativeAdListener() {
        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            getADHandler().handleSuccess(getPlatform(), list);
        }

        @Override
        public void onNoAD(AdError adError) {
            getADHandler().handleFailure(getPlatform(), adError.getErrorCode(),
                    adError.getErrorMsg());
        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            getADHandler().handleFailure(getPlatform(), adError.getErrorCode(),
                    adError.getErrorMsg());
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

        }
    };

    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }
}
