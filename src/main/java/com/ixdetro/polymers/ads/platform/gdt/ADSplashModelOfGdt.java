/*
 * Shows an opening-screen ad from the SDK inside a host container. loadSplash checks both keys,
 * waits for GdtInit, and then builds a SplashAD on the current valid activity and view group. Its
 * listener turns dismiss, no-ad, present and click events into calls on getSplashCallBack() under
 * the platform name "gdt". Code -2 reports missing keys and -3 reports an exception thrown while
 * building.
 */
package com.ixdetro.polymers.ads.platform.gdt;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 描述： 开屏数据控制器
 */
public class ADSplashModelOfGdt extends ADSplashModel {

    @Override
    protected void loadSplash(final SplashCallBack callBack) {
        final String appKey = getConfig().appKey;
        final String subKey = getConfig().subKey;
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(subKey)) {

            GdtInit.init(getConfig(), new GdtInit.InitListener() {
                @Override
                public void onSuccess(boolean isSuccess) {
                    try {
                        // isSuccess is false when GdtInit stopped re-checking after 2000 ms. The
                        // failure is only logged, and building the splash is still attempted.
                        if (!isSuccess) {
                            LogUtils.e("广点通初始化未完成");
                        }

                        final ViewGroup parentView = getValidViewGroup();
                        Activity validActivity = getValidActivity();
                        // The callback may run after delayed re-checks, so the activity or
                        // container is looked up again here. If either is gone, the method returns
                        // without notifying the splash callback.
                        if (null == validActivity || null == parentView) {
                            LogUtils.e("splash is invalid");
                            return;
                        }
                        // The SplashAD object is not kept, so its events arrive only through this
                        // listener.
                        new SplashAD(validActivity, parentView,
                                appKey, subKey, new SplashADListener() {
                            @Override
                            public void onADDismissed() {
                                getSplashCallBack().onAdClosed(getPlatform());
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                getSplashCallBack().onAdFailed(getPlatform(), adError.getErrorCode(), adError.getErrorMsg());
                            }

                            @Override
                            public void onADPresent() {
                                getSplashCallBack().onAdDisplay(getPlatform());
                            }

                            @Override
                            public void onADClicked() {
                                getSplashCallBack().onAdClicked(getPlatform());
                            }

                            // Exposure events are accepted but not reported.
                            public void onADExposure() {
                            }

                            @Override
                            public void onADTick(long millisUntilFinished) {
                                // Countdown ticks are only logged and are not forwarded to the
                                // callback.
                                LogUtils.i("gdt ad onADTick :" + millisUntilFinished);
                            }
                        });
                    } catch (Exception e) {
                        getSplashCallBack().onAdFailed(getPlatform(), -3, e.getMessage());
                    }
                }
            });
        } else {
            // Reported at once, without starting GdtInit.
            getSplashCallBack().onAdFailed(getPlatform(), -2, "gdt key is null,appKey:" + appKey + ",subKey:" + subKey);
        }
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }
}
