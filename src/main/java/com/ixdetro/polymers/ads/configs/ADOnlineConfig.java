package com.ixdetro.polymers.ads.configs;

/**
 * Keys of one platform for one request: app key, position (sub) key and the ad style.
 */
public class ADOnlineConfig {
    public String appKey;
    public String subKey;
    public int adStyle;
}
