/*
 * Reads app details through the package manager and the resources: a channel string from the
 * manifest meta-data, the version name, and the language code of the locale. The two
 * package-manager lookups return "" instead of throwing when the app's own package cannot be
 * found.
 */
package com.zentabex.baseutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /** Channel from the manifest meta-data "UMENG_CHANNEL"; "" when absent. */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is required here, because without it metaData stays null and the
            // channel always comes back empty.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // toString is needed because a meta-data value that looks like a number is stored
                // as an Integer, not a String.
                if (channel != null) return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Language of the current locale, e.g. "zh". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
