/*
 * Shows a house ad as a splash. It loads one ad through SelfNativeAD, fills the container with a
 * full-size image of it and reports display right away, then sends taps both to the ad's link and
 * to the callback. Load failures from SelfNativeAD reach the callback with their code and text
 * unchanged. The keys from getConfig are not used.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.models.ADSplashModel;

import java.util.List;

/**
 * Splash of a house ad: its main image fills the container; a tap opens its link.
 */
public class ADSplashModelOfSelf extends ADSplashModel {

    @Override
    protected void loadSplash(SplashCallBack callBack) {
        Activity activity = getValidActivity();
        // A page that is already gone ends the request without any callback.
        if (activity == null) return;
        // A new loader starting at index 0 on every call, so this splash always shows the first
        // house ad in the config.
        SelfNativeAD nativeAD = new SelfNativeAD(activity, 0);
        nativeAD.setListener(new SelfNativeAD.ADListener() {
            @Override
            public void onAdLoad(List<SelfDataRef> refs) {
                final ViewGroup viewGroup = getValidViewGroup();
                Activity activity = getValidActivity();
                // Checked again inside the listener; if either the page or the container is gone,
                // no callback fires.
                if (activity == null || viewGroup == null) return;
                // refs is never empty here, because SelfNativeAD calls onAdLoad only with at least
                // one ad.
                final ADMetaDataOfSelf adMetaData = new ADMetaDataOfSelf(refs.get(0), 0);
                // The container is emptied so that the image is its only child.
                viewGroup.removeAllViews();
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewGroup.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ADTool.getADTool().getManager().loadImage(imageView, adMetaData.getImgUrl());
                // Display is reported as soon as the image request starts, not when the image has
                // finished loading.
                getSplashCallBack().onAdDisplay(getPlatform());
                // The listener sits on the container, and the ImageView has none, so a tap
                // anywhere in the container counts; the link opens before the click is reported.
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adMetaData.handleClick(viewGroup);
                        getSplashCallBack().onAdClicked(getPlatform());
                    }
                });
            }

            @Override
            public void onAdFailed(int statusCode, @NonNull String desc) {
                getSplashCallBack().onAdFailed(getPlatform(), statusCode, desc);
            }
        });
        nativeAD.loadAD(1);
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "self";
    }
}
