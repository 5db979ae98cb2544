/*
 * Checks at run time which ad SDKs are on the classpath by loading one known class per SDK with
 * Class.forName. A found class gives true; a ClassNotFoundException is printed, logged and gives
 * false. The four checks keep no state, so they can be called in any order.
 */
package com.ixdetro.polymers.ads.platform;

import com.ixdetro.polymers.ads.utils.LogUtils;

/**
 * 描述： 支持相关sdk
 */
public class SupportUtils {
    public static boolean isGdtSupport() {
        try {
            // Class.forName also initializes the class on first load, and only
            // ClassNotFoundException is caught, so errors thrown during initialization still
            // propagate.
            Class.forName("com.qq.e.ads.splash.SplashAD");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e);
            return false;
        }
    }

    public static boolean isIflySupport() {
        try {
            Class.forName("com.iflytek.voiceads.IFLYNativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e);
            return false;
        }
    }

    public static boolean isLyjhSupport() {
        try {
            Class.forName("com.calroza.juhe_sdk.SDKConfiguration");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            return false;
        }
    }

    public static boolean isWskjSupport() {
        try {
            Class.forName("com.zhaocai.ad.sdk.AdConfiguration");
            return  true;
        }catch (ClassNotFoundException e){
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            return false;
        }
    }


}
