/*
 * Runs one splash request on the "wskj" SDK. After checking both keys and then the page and
 * container, it builds a ZhaoCaiSplash from ZhaoCaiInit.createConfig, forwards its show, click,
 * close and failure events to the SplashCallBack with the platform name, and loads it into the
 * container. Failures carry -2 for a missing key, the SDK's own code for an SDK failure, and -3
 * for an exception.
 */
package com.ixdetro.polymers.ads.platform.zhaocai;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.zhaocai.ad.sdk.ZhaoCaiSplash;
import com.zhaocai.ad.sdk.ZhaoCaiSplashListener;

/**
 * Splash of the "wskj" platform, shown by the SDK in the container.
 */
public class ADSplashModelOfZhaoCai extends ADSplashModel {

    @Override
    protected void loadSplash(SplashCallBack callBack) {
        String appKey = getConfig().appKey;
        String subKey = getConfig().subKey;
        // The keys are checked first, so a missing key is reported even when the page is gone.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)) {
            getSplashCallBack().onAdFailed(getPlatform(), -2, "wskj key is null,appKey:" + appKey + ",subKey:" + subKey);
            return;
        }
        Activity activity = getValidActivity();
        ViewGroup container = getValidViewGroup();
        // A gone page or container ends the request silently, with no callback.
        if (activity == null || container == null) {
            LogUtils.e("splash is invalid");
            return;
        }
        try {
            // Created inside the try, so an exception from building the config or the splash is
            // reported as -3.
            ZhaoCaiSplash splash = new ZhaoCaiSplash(activity, ZhaoCaiInit.createConfig(getConfig()));
            // The listener is added before loadAd, so events raised during loading reach it.
            splash.addListener(new ZhaoCaiSplashListener() {
                @Override
                public void onAdShow() {
                    getSplashCallBack().onAdDisplay(getPlatform());
                }

                @Override
                public void onAdClick() {
                    getSplashCallBack().onAdClicked(getPlatform());
                }

                @Override
                public void onAdClose() {
                    getSplashCallBack().onAdClosed(getPlatform());
                }

                @Override
                public void onFailed(int code, String msg) {
                    // The SDK's code is passed on unchanged, so it shares the callback with this
                    // class's own -2 and -3.
                    getSplashCallBack().onAdFailed(getPlatform(), code, String.valueOf(msg));
                }
            });
            splash.loadAd(container);
        } catch (Exception e) {
            getSplashCallBack().onAdFailed(getPlatform(), -3, String.valueOf(e.getMessage()));
        }
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "wskj";
    }
}
