package com.ixdetro.polymers.ads.impl;

import com.ixdetro.polymers.ads.wrapper.SplashWrapper;

/**
 * Splash shown for at most 5 seconds.
 */
public class SplashWrapperImpl extends SplashWrapper {
    @Override
    protected int getDisplayMaxSeconds() {
        return 5;
    }
}
