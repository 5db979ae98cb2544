/*
 * Provides a static logging wrapper over android.util.Log, with one on/off switch and one default
 * tag shared by all callers. init or Builder.create replaces both values. Each level method (i, d,
 * w, e) logs only when the switch is on and the message is non-null, and it logs the message's
 * toString(). The tag overloads use the default tag when the given tag is null or empty. A null
 * message produces an error-level "log msg is null" entry instead.
 */
package com.ixdetro.polymers.common.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static String TAG = "logger";
    private static boolean logSwitch = true;

    public static void init(boolean logSwitch, @NonNull String TAG) {
        LogUtils.logSwitch = logSwitch;
        LogUtils.TAG = TAG;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * This overload reports against the default tag, while the two-argument one reports against
     * the caller's tag if it is non-empty.
     */
    private static boolean checkMsgNotNull(@Nullable Object msg) {
        if (msg == null) {
            Log.e(TAG, "log msg is null");
            return false;
        }
        return true;
    }

    private static boolean checkMsgNotNull(@Nullable String TAG, @Nullable Object msg) {
        if (msg == null) {
            Log.e(getTag(TAG), "log msg is null");
            return false;
        }
        return true;
    }

    /**
     * A null or "" tag returns the shared default. Any other tag is used unchanged.
     */
    private static String getTag(@Nullable String tag) {
        return TextUtils.isEmpty(tag) ? LogUtils.TAG : tag;
    }

    public static void i(@Nullable Object msg) {
        // logSwitch is tested first, so when logging is off the null check is skipped and it logs
        // no error entry.
        if (logSwitch && checkMsgNotNull(msg)) {
            Log.i(TAG, msg.toString());
        }
    }

    public static void i(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg)) {
            Log.i(getTag(tag), msg.toString());
        }
    }

    public static void d(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg)) {
            Log.d(TAG, msg.toString());
        }
    }

    public static void d(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg)) {
            Log.d(getTag(tag), msg.toString());
        }
    }

    public static void w(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg)) {
            Log.w(TAG, msg.toString());
        }
    }

    public static void w(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg)) {
            Log.w(getTag(tag), msg.toString());
        }
    }

    public static void e(@Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(msg)) {
            Log.e(TAG, msg.toString());
        }
    }

    public static void e(@Nullable String tag, @Nullable Object msg) {
        if (logSwitch && checkMsgNotNull(tag, msg)) {
            Log.e(getTag(tag), msg.toString());
        }
    }

    /**
     * The Builder's defaults differ from the class defaults ("TAG" rather than "logger"). create()
     * always writes both fields, so calling it without setters enables logging and sets the tag to
     * "TAG".
     */
    public static class Builder {
        private boolean logSwitch = true;
        private String TAG = "TAG";

        public Builder() {
        }

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        /**
         * A null tag is stored as given. getTag then returns that null for callers that pass an
         * empty tag.
         */
        public Builder setTag(@Nullable String tag) {
            this.TAG = tag;
            return this;
        }

        public void create() {
            LogUtils.logSwitch = logSwitch;
            LogUtils.TAG = TAG;
        }
    }
}
