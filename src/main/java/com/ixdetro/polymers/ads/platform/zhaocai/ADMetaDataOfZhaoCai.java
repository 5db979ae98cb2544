/*
 * Adapts one ZhaoCaiNative feed ad to ADMetaData. The text getters turn null or empty values into
 * "", and getImgUrls builds a new list from the single image URL. Exposure is sent after the
 * view's next layout pass, and clicks go straight to the SDK object.
 */
package com.ixdetro.polymers.ads.platform.zhaocai;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.zhaocai.ad.sdk.ZhaoCaiNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one ZhaoCai feed ad; exposure and clicks are reported to it.
 */
public class ADMetaDataOfZhaoCai extends ADMetaData {
    private final ZhaoCaiNative mNative;

    public ADMetaDataOfZhaoCai(@NonNull ZhaoCaiNative zhaoCaiNative) {
        mNative = zhaoCaiNative;
    }

    private static String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @NonNull
    @Override
    public String getTitle() {
        return orEmpty(mNative.getTitle());
    }

    @NonNull
    @Override
    public String getSubTitle() {
        return orEmpty(mNative.getDesc());
    }

    @NonNull
    @Override
    public String getImgUrl() {
        return orEmpty(mNative.getImageUrl());
    }

    @NonNull
    @Override
    public String getLogoUrl() {
        return orEmpty(mNative.getIconUrl());
    }

    @NonNull
    @Override
    public List<String> getImgUrls() {
        List<String> list = new ArrayList<>();
        // The list has at most one entry: it is empty when getImageUrl is null or "", and holds
        // that URL otherwise.
        if (!TextUtils.isEmpty(mNative.getImageUrl())) list.add(mNative.getImageUrl());
        return list;
    }

    @Override
    public boolean isApp() {
        return mNative.isApp();
    }

    @Override
    public void handleView(@Nullable final ViewGroup view) {
        // Without a view no listener is added, so no exposure is sent.
        if (view == null) return;
        // Exposure is reported once, after the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The API 16 check picks the name under which this Android version offers removal;
                // removing first keeps it to one report per handleView call.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Called after layout, so ZhaoCai receives the view with its final size.
                mNative.onExposure(view);
            }
        });
    }

    @Override
    public void handleClick(@Nullable ViewGroup view) {
        // The view goes to the SDK unchecked, null included.
        mNative.onClick(view);
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "wskj";
    }
}
