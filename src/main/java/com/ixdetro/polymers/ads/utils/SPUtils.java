package com.ixdetro.polymers.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on the SharedPreferences of ContextUtils.getContext().
 */
public class SPUtils {
    private static final SPUtils sInstance = new SPUtils();

    public static SPUtils getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return ContextUtils.getContext().getSharedPreferences("ad_sp", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * "" when the key is missing.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
