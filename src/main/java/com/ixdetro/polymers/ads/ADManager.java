/*
 * Routes each call of the app's ad layer to one of three wrappers created with this manager. The
 * config wrapper answers the config, key-map, order and hasAd questions, the splash wrapper loads
 * splashes and the native wrapper fills native and banner containers. Because ADTool.init builds a
 * new ADManager on every call, each init also starts with new wrapper instances. Image loading is
 * the only call served here directly, through Glide.
 */
package com.ixdetro.polymers.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdetro.polymers.ads.impl.ConfigWrapperImpl;
import com.ixdetro.polymers.ads.impl.NativeWrapperImpl;
import com.ixdetro.polymers.ads.impl.SplashWrapperImpl;
import com.ixdetro.polymers.ads.listener.OnSplashListener;
import com.ixdetro.polymers.ads.wrapper.ConfigWrapper;
import com.ixdetro.polymers.ads.wrapper.NativeWrapper;
import com.ixdetro.polymers.ads.wrapper.SplashWrapper;

import java.util.List;
import java.util.Map;

/**
 * What ADTool.getManager() hands out: the online config, the splash and the native/banner ads
 * behind one object.
 */
public class ADManager {
    /**
     * The wrappers are final and fixed at construction, so every method below only forwards to the
     * same instance for this manager's lifetime.
     */
    private final ConfigWrapper mConfigWrapper = new ConfigWrapperImpl();
    private final NativeWrapper mNativeWrapper = new NativeWrapperImpl();
    private final SplashWrapper mSplashWrapper = new SplashWrapperImpl();

    public void setUpAfterLoadServerInfo(ConfigWrapper.OnAdConfListener listener) {
        mConfigWrapper.setUpAfterLoadServerInfo(listener);
    }

    @NonNull
    public Map<String, String> getConfig() {
        return mConfigWrapper.getConfig();
    }

    @NonNull
    public Map<String, String> getAppKeyMap() {
        return mConfigWrapper.getAppKeyMap();
    }

    @NonNull
    public Map<String, String> getSubKeyMap(int position) {
        // position is passed through unchanged; what it selects is decided by the config wrapper.
        return mConfigWrapper.getSubKeyMap(position);
    }

    @NonNull
    public List<String> getSplashSort() {
        return mConfigWrapper.getSplashSort();
    }

    @NonNull
    public List<String> getNativeSort() {
        return mConfigWrapper.getNativeSort();
    }

    public boolean hasAd() {
        return mConfigWrapper.hasAd();
    }

    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup targetLayout,
                           @NonNull ViewGroup adParent, @NonNull OnSplashListener listener) {
        mSplashWrapper.loadSplash(activity, targetLayout, adParent, listener);
    }

    public void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup adContainer) {
        mNativeWrapper.loadNativeView(activity, adContainer);
    }

    public void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup adContainer) {
        mNativeWrapper.loadBannerView(activity, adContainer);
    }

    /**
     * The url reaches Glide unchanged, with the request bound to the view's context; BannerAdView
     * and the house-ad splash load their images through this method.
     */
    public void loadImage(@NonNull ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
