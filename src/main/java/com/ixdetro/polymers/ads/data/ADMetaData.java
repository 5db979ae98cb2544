package com.ixdetro.polymers.ads.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import java.util.List;

/**
 * One loaded ad of any platform, as the ad views show it.
 */
public abstract class ADMetaData {
    @NonNull
    public abstract String getTitle();

    @NonNull
    public abstract String getSubTitle();

    @NonNull
    public abstract String getImgUrl();

    @NonNull
    public abstract String getLogoUrl();

    @NonNull
    public abstract List<String> getImgUrls();

    public abstract boolean isApp();

    /**
     * Called once the ad is bound to its view (exposure reporting).
     */
    public abstract void handleView(@Nullable ViewGroup view);

    public abstract void handleClick(@Nullable ViewGroup view);

    @NonNull
    public abstract String getPlatform();
}
