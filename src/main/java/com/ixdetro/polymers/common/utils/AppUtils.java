package com.ixdetro.polymers.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zentabex.baseutils.AppUtil;

public class AppUtils {

    /** Channel from the manifest meta-data "UMENG_CHANNEL". */
    public static String getChannel(Context context) {
        return AppUtil.getChannel(context);
    }

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getLanguage(Context context) {
        return AppUtil.getLanguage(context);
    }
}
