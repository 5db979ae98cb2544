/*
 * Runs one splash request on the "lyjh" SDK. It checks both keys, then the page and container,
 * starts the SDK through CalroZaInit and asks AdViewSpreadManager to show the splash in the
 * container. Each SDK event is forwarded to the SplashCallBack with the platform name as id.
 * Failures use three codes: -2 for a missing key, -1 for an SDK failure and -3 for an exception
 * thrown while starting or requesting.
 */
package com.ixdetro.polymers.ads.platform.calroza;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.calroza.juhe_sdk.interfaces.AdViewSpreadListener;
import com.calroza.juhe_sdk.manager.AdViewSpreadManager;
import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;

/**
 * Splash of the "lyjh" platform, shown by the SDK in the container.
 */
public class ADSplashModelOfCalroZa extends ADSplashModel {

    @Override
    protected void loadSplash(SplashCallBack callBack) {
        String appKey = getConfig().appKey;
        String subKey = getConfig().subKey;
        // The keys are checked before the page, so a missing key is reported even when the page is
        // already gone.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(subKey)) {
            getSplashCallBack().onAdFailed(getPlatform(), -2, "lyjh key is null,appKey:" + appKey + ",subKey:" + subKey);
            return;
        }
        Activity activity = getValidActivity();
        ViewGroup container = getValidViewGroup();
        // A gone page or container ends the request with only a log line; no callback fires, so
        // the caller hears neither success nor failure.
        if (activity == null || container == null) {
            LogUtils.e("splash is invalid");
            return;
        }
        try {
            // Inside the try, so an exception from SDK start-up is reported as -3 too; only the
            // first call's appKey takes effect, since CalroZaInit ignores later calls.
            CalroZaInit.init(getConfig());
            // subKey is the position id of the request; the key the listener receives back is not
            // used.
            AdViewSpreadManager.getInstance(activity).request(activity, subKey, container,
                    new AdViewSpreadListener() {
                        @Override
                        public void onAdDisplayed(String key) {
                            getSplashCallBack().onAdDisplay(getPlatform());
                        }

                        @Override
                        public void onAdClicked(String key) {
                            getSplashCallBack().onAdClicked(getPlatform());
                        }

                        @Override
                        public void onAdClosed(String key) {
                            getSplashCallBack().onAdClosed(getPlatform());
                        }

                        @Override
                        public void onAdFailed(String msg) {
                            // String.valueOf turns a null message into "null" to keep the
                            // callback's @NonNull contract.
                            getSplashCallBack().onAdFailed(getPlatform(), -1, String.valueOf(msg));
                        }
                    });
        } catch (Exception e) {
            getSplashCallBack().onAdFailed(getPlatform(), -3, String.valueOf(e.getMessage()));
        }
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "lyjh";
    }
}
