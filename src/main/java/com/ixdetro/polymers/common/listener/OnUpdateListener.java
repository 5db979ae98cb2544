package com.ixdetro.polymers.common.listener;

/**
 * Called when no update dialog is needed.
 */
public interface OnUpdateListener {
    void onFinish(int versionCode, int updateVersionCode);
}
