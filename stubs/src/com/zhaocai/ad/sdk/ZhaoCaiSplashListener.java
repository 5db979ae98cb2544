// Stand-in for the ZhaoCai ad SDK: splash ad events.
package com.zhaocai.ad.sdk;

public interface ZhaoCaiSplashListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onFailed(int code, String message);
}
