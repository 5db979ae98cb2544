/*
 * Holds the settings for the rate-this-app prompt. The constructor loads every value once, from
 * the response map that ConfigMapLoader returns, and uses string resources for any prompt text
 * that is missing. Whether the user has already rated is kept in the "rate_config" shared
 * preferences. setRated updates both that stored flag and the in-memory field, while the other
 * setters change only the in-memory copy.
 */
package com.ixdetro.polymers.common.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdetro.polymers.common.R;
import com.ixdetro.polymers.common.data.ConfigMapLoader;

import java.util.Map;

public class RateConfig {
    private boolean enable;
    private String titleMessage;
    private String cancelMessage;
    private String confirmMessage;
    /**
     * The default of 3 is replaced only when the server sends a non-empty rate_limit_time_android
     * value.
     */
    private int limitTime = 3;
    /**
     * This flag is read from preferences only when rating is enabled, so it stays false while
     * disabled even if true was stored earlier.
     */
    private boolean isRated;
    /**
     * The value is in milliseconds. The default 10000 is 10 seconds, and a server value is given
     * in seconds and scaled, so "30" becomes 30000.
     */
    private long spaceTime = 10000;
    /**
     * It starts at 0 and changes only through setTriggerTime.
     */
    private long triggerTime;

    public RateConfig(Context context) {
        Map<String, String> map = ConfigMapLoader.getResponseMap(context);
        // Boolean.parseBoolean gives false for null or for any text other than "true" in any
        // letter case, so a missing key disables rating.
        enable = Boolean.parseBoolean(map.get("enable_rate_android"));
        titleMessage = map.get("rate_message_android");
        confirmMessage = map.get("rate_confirm_text_android");
        cancelMessage = map.get("rate_cancel_text_android");
        // TextUtils.isEmpty is true for both a missing key (null) and an empty value, so either
        // case falls back to the bundled resource text.
        if (TextUtils.isEmpty(titleMessage)) {
            titleMessage = context.getString(R.string.sdk_dialog_rate_msg);
        }
        if (TextUtils.isEmpty(confirmMessage)) {
            confirmMessage = context.getString(R.string.sdk_dialog_rate_ok);
        }
        if (TextUtils.isEmpty(cancelMessage)) {
            cancelMessage = context.getString(R.string.sdk_dialog_rate_cancel);
        }
        // A non-numeric value makes Integer.parseInt throw NumberFormatException out of the
        // constructor.
        if (!TextUtils.isEmpty(map.get("rate_limit_time_android")))
            limitTime = Integer.parseInt(map.get("rate_limit_time_android"));
        if (enable) {
            SharedPreferences shared = context.getSharedPreferences("rate_config", Activity.MODE_PRIVATE);
            isRated = shared.getBoolean("isRated", false);
        }
        // The multiplication is done in int before the result widens to long, so values above
        // 2147483 seconds wrap around.
        if (!TextUtils.isEmpty(map.get("rate_space_time")))
            spaceTime = 1000 * Integer.parseInt(map.get("rate_space_time"));
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * apply() writes to storage asynchronously, but the field is set at once, so isRated()
     * reflects the change immediately.
     */
    public void setRated(Context context, boolean rated) {
        SharedPreferences shared = context.getSharedPreferences("rate_config", Activity.MODE_PRIVATE);
        shared.edit().putBoolean("isRated", rated).apply();
        this.isRated = rated;
    }

    public boolean isRated() {
        return isRated;
    }

    public void setSpaceTime(long spaceTime) {
        this.spaceTime = spaceTime;
    }

    public long getSpaceTime() {
        return spaceTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public long getTriggerTime() {
        return triggerTime;
    }
}
