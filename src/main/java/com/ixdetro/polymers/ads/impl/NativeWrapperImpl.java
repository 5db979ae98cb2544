/*
 * Places one ad on screen by building a new view of one kind (full native, small native or banner)
 * from the given metadata and making it the only child of the parent. The view fills the parent's
 * width and takes its content height. Null metadata returns early and leaves the parent as it was.
 * All three methods follow the same steps and differ only in the view class they build.
 */
package com.ixdetro.polymers.ads.impl;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.impl.wiget.BannerAdView;
import com.ixdetro.polymers.ads.impl.wiget.NativeAdView;
import com.ixdetro.polymers.ads.impl.wiget.SmallNativeView;
import com.ixdetro.polymers.ads.wrapper.NativeWrapper;

public class NativeWrapperImpl extends NativeWrapper{

    @Override
    public void loadNativeView(@NonNull Activity activity,
                               @NonNull ViewGroup parent,
                               @Nullable ADMetaData adMetaData) {
        if (adMetaData == null){
            return;
        }
        NativeAdView nativeAdView = new NativeAdView(activity);
        nativeAdView.setData(adMetaData);
        // If the view already has a container, every child of that container is removed, not only
        // this view.
        ViewParent oldParent = nativeAdView.getParent();
        if (oldParent != null) {
            if (((ViewGroup) oldParent).getChildCount() > 0)
                ((ViewGroup) oldParent).removeAllViews();
        }
        // Width matches the parent and height wraps the ad content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing the parent first removes any earlier ad or other child, so the new view ends up
        // as its only child.
        if (parent.getChildCount() > 0)
            parent.removeAllViews();
        parent.addView(nativeAdView,layoutParams);
    }

    /**
     * Same steps as the full native view, but it builds a SmallNativeView.
     */
    @Override
    public void loadSmallNativeView(@NonNull Activity activity, @NonNull ViewGroup parent, @Nullable ADMetaData adMetaData) {
        if (adMetaData == null){
            return;
        }
        SmallNativeView smallNativeView = new SmallNativeView(activity);
        smallNativeView.setData(adMetaData);
        ViewParent oldParent = smallNativeView.getParent();
        if (oldParent != null) {
            if (((ViewGroup) oldParent).getChildCount() > 0)
                ((ViewGroup) oldParent).removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (parent.getChildCount() > 0)
            parent.removeAllViews();
        parent.addView(smallNativeView,layoutParams);
    }

    /**
     * Same steps again, but it builds a BannerAdView.
     */
    @Override
    public void loadBannerView(@NonNull Activity activity,
                               @NonNull ViewGroup parent,
                               @Nullable ADMetaData adMetaData) {
        if (adMetaData == null){
            return;
        }
        BannerAdView bannerView = new BannerAdView(activity);
        bannerView.setData(adMetaData);
        ViewParent oldParent = bannerView.getParent();
        if (oldParent != null) {
            if (((ViewGroup) oldParent).getChildCount() > 0)
                ((ViewGroup) oldParent).removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (parent.getChildCount() > 0)
            parent.removeAllViews();
        parent.addView(bannerView,layoutParams);
    }
}
