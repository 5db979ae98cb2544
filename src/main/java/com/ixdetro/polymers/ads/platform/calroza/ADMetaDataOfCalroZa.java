/*
 * Adapts one CalroZa SDK native ad to the ADMetaData interface that the rest of the ad code reads.
 * The text getters turn null or empty SDK values into empty strings, and the image list getter
 * turns a null list into an empty one. handleView reports the impression to the SDK once the view
 * first lays out, and handleClick forwards clicks to it.
 */
package com.ixdetro.polymers.ads.platform.calroza;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;

public class ADMetaDataOfCalroZa extends ADMetaData {

    /**
     * The wrapped SDK ad, which backs every getter and both the display and click reports.
     */
    private NativeAdModel mNativeAdModel;

    public ADMetaDataOfCalroZa(@NonNull NativeAdModel metaData) {
        this.mNativeAdModel = metaData;
    }

    @Override
    @NonNull
    public String getTitle() {
        String title = mNativeAdModel.getTitle();
        return TextUtils.isEmpty(title) ? "" : title;
    }

    @Override
    @NonNull
    public String getSubTitle() {
        String subTitle = mNativeAdModel.getDescription();
        return TextUtils.isEmpty(subTitle) ? "" : subTitle;
    }

    @Override
    @NonNull
    public String getImgUrl() {
        String imgUrl = mNativeAdModel.getImageUrl();
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    @Override
    @NonNull
    public String getLogoUrl() {
        String logoUrl = mNativeAdModel.getImageUrl();
        return TextUtils.isEmpty(logoUrl) ? "" : logoUrl;
    }

    @Override
    @NonNull
    public List<String> getImgUrls() {
        // A null picture list becomes a fresh empty ArrayList, and a non-null list is returned
        // exactly as the SDK gives it.
        return mNativeAdModel.getMultiPicUrls() == null ? new ArrayList<String>() : mNativeAdModel.getMultiPicUrls();
    }

    @Override
    public boolean isApp() {
        return mNativeAdModel.isApp();
    }

    @Override
    public void handleView(@Nullable final ViewGroup view) {
        if (view == null) {
            return;
        }
        // The impression waits until the view has been laid out; a null view returns above and
        // nothing is reported.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the impression is reported on the first
                // layout pass only; the API 16 method is used where it exists and the older name
                // otherwise.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                mNativeAdModel.onDisplay(view);
            }
        });

    }

    @Override
    public void handleClick(@Nullable ViewGroup view) {
        // SDK exceptions on click are printed and swallowed, so a failed click report never
        // reaches the caller.
        try {
            mNativeAdModel.onClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public String getPlatform() {
        return "lyjh";
    }
}
