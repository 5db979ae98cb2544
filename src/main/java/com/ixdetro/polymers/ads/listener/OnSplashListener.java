/*
 * Base splash callback that logs every event. Subclasses supply closeSplash, which is called when
 * the ad is clicked and when every ad has failed. A single failure or a normal close only logs.
 */
package com.ixdetro.polymers.ads.listener;

import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;

public abstract class OnSplashListener implements ADSplashModel.SplashCallBack {
    public void onAdWillLoad(@NonNull String adId) {
        LogUtils.i(adId + "--->onAdWillLoad:" + adId);
    }

    @Override
    public void onAdDisplay(@NonNull String adId) {
        LogUtils.i(adId + "--->onAdDisplay:" + adId);
    }

    @Override
    public void onAdClicked(@NonNull String adId) {
        // The splash is dismissed before the click is logged.
        closeSplash();
        LogUtils.i(adId + "--->onAdClicked:" + adId);
    }

    @Override
    public void onAdFailed(@NonNull String adId, int errorCode, @NonNull String message) {
        LogUtils.e(adId + "--->onAdFailed:" + adId + ",code:" + errorCode + ",msg:" + message);
    }


    @Override
    public void onAdClosed(@NonNull String adId) {
        LogUtils.i("splash listener--->onAdClosed:" + adId);
    }

    /**
     * Not an override of SplashCallBack. It is the point where the splash is closed after all
     * sources have failed.
     */
    public void onAllAdFailed() {
        closeSplash();
        LogUtils.i("onAllAdFailed");
    }

    public abstract void closeSplash();

}
