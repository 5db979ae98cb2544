package com.ixdetro.polymers.common.listener;

/**
 * Called when the rate prompt is closed or was not shown.
 */
public interface OnRateListener {
    void rateDismiss();
}
