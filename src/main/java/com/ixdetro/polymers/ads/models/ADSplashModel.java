/*
 * Gives each platform's splash model a common frame. initModel stores the keys; loadSplashAD
 * stores the page, the container and the callback and then calls the subclass's loadSplash.
 * Subclasses must fetch the page and container through getValidActivity and getValidViewGroup,
 * since both are held weakly and may be gone by the time an SDK answers. initModel has to run
 * before loadSplashAD, because getConfig returns whatever was stored, null if nothing was.
 */
package com.ixdetro.polymers.ads.models;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;

import java.lang.ref.WeakReference;

/**
 * Base for per-platform splash models: holds the keys, the page (weakly) and the callback.
 */
public abstract class ADSplashModel {
    private ADOnlineConfig mConfig;
    /**
     * Held weakly so that a pending ad request does not keep a closed page or its views alive.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ViewGroup> mViewGroupRef;
    private SplashCallBack mCallBack;

    public void initModel(@NonNull ADOnlineConfig config) {
        mConfig = config;
    }

    /**
     * Shows this platform's splash in the container; results go to the callback.
     */
    public void loadSplashAD(@NonNull Activity activity, @NonNull ViewGroup container,
                             @NonNull SplashCallBack callBack) {
        mActivityRef = new WeakReference<>(activity);
        mViewGroupRef = new WeakReference<>(container);
        mCallBack = callBack;
        // The fields are set first, so that the subclass's getters, and any callback it fires
        // synchronously, already see them.
        loadSplash(callBack);
    }

    protected abstract void loadSplash(SplashCallBack callBack);

    @NonNull
    public abstract String getPlatform();

    @NonNull
    protected ADOnlineConfig getConfig() {
        return mConfig;
    }

    protected SplashCallBack getSplashCallBack() {
        return mCallBack;
    }

    /**
     * null once the activity is collected or finishing.
     */
    protected Activity getValidActivity() {
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        // A finishing page counts as gone, so a late ad response is not shown on a page that is
        // closing.
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    protected ViewGroup getValidViewGroup() {
        // Unlike the activity, only collection is checked here.
        return mViewGroupRef == null ? null : mViewGroupRef.get();
    }

    /**
     * In all three splash models shown, adId carries the platform name, not an ad's own id.
     */
    public interface SplashCallBack {
        void onAdDisplay(@NonNull String adId);

        void onAdClicked(@NonNull String adId);

        void onAdFailed(@NonNull String adId, int errorCode, @NonNull String message);

        void onAdClosed(@NonNull String adId);
    }
}
