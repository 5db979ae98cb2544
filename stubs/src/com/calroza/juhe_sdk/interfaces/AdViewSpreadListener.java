// Stand-in for the juhe ad SDK: splash (spread) ad events.
package com.calroza.juhe_sdk.interfaces;

public interface AdViewSpreadListener {
    void onAdDisplayed(String key);

    void onAdClicked(String key);

    void onAdClosed(String key);

    void onAdFailed(String message);
}
