package com.ixdetro.polymers.ads.configs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform order of one request with the app-key and position-id maps; next() walks the
 * order once.
 */
public class ADConfig {
    private boolean mHasAD;
    private List<String> mPlatforms = new ArrayList<>();
    private Map<String, String> mAppKey = new HashMap<>();
    private Map<String, String> mSubKey = new HashMap<>();
    private int mCursor;

    public ADConfig setHasAD(boolean hasAD) {
        mHasAD = hasAD;
        return this;
    }

    public ADConfig setPlatformList(List<String> platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ADConfig setAppKey(Map<String, String> appKey) {
        mAppKey = appKey;
        return this;
    }

    public ADConfig setSubKey(Map<String, String> subKey) {
        mSubKey = subKey;
        return this;
    }

    public boolean hasAD() {
        return mHasAD;
    }

    /**
     * Rotates the order by one: the first platform goes to the end.
     */
    public ADConfig moveFirstToLast() {
        if (mPlatforms.size() > 1) {
            mPlatforms.add(mPlatforms.remove(0));
        }
        return this;
    }

    public int size() {
        return mPlatforms.size();
    }

    public boolean hasNext() {
        return mCursor < mPlatforms.size();
    }

    /**
     * The next platform in order, null once all were handed out.
     */
    public String next() {
        return hasNext() ? mPlatforms.get(mCursor++) : null;
    }

    public String getAppKey(String platform) {
        return mAppKey.get(platform);
    }

    public String getSubKey(String platform) {
        return mSubKey.get(platform);
    }
}
