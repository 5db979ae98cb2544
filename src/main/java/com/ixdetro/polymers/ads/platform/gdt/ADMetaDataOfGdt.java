/*
 * Adapts one GDT NativeADDataRef to ADMetaData so the shared ad views can show it. The text and
 * URL getters replace null or empty values with "", and a null image list with an empty one, to
 * honour the @NonNull contract. Exposure is sent to GDT after the bound view's next layout pass,
 * while clicks go straight to the ref.
 */
package com.ixdetro.polymers.ads.platform.gdt;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one GDT native ad; exposure and clicks are reported to it.
 */
public class ADMetaDataOfGdt extends ADMetaData {
    private final NativeADDataRef mRef;

    public ADMetaDataOfGdt(@NonNull NativeADDataRef ref) {
        mRef = ref;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both come back as "".
     */
    private static String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @NonNull
    @Override
    public String getTitle() {
        return orEmpty(mRef.getTitle());
    }

    @NonNull
    @Override
    public String getSubTitle() {
        return orEmpty(mRef.getDesc());
    }

    @NonNull
    @Override
    public String getImgUrl() {
        return orEmpty(mRef.getImgUrl());
    }

    @NonNull
    @Override
    public String getLogoUrl() {
        return orEmpty(mRef.getIconUrl());
    }

    @NonNull
    @Override
    public List<String> getImgUrls() {
        List<String> list = mRef.getImgList();
        // A new empty list replaces null; a non-null list is passed on as GDT returned it.
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public boolean isApp() {
        return mRef.isAPP();
    }

    @Override
    public void handleView(@Nullable final ViewGroup view) {
        // A null view gets no listener, so no exposure is ever sent for it.
        if (view == null) return;
        // Exposure is reported once, after the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 on, older versions only have the
                // deprecated name. Removing the listener before reporting makes each handleView
                // call report at most once.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // By now the view has been through layout, so GDT receives it with its final size
                // and position.
                mRef.onExposured(view);
            }
        });
    }

    @Override
    public void handleClick(@Nullable ViewGroup view) {
        // The view is passed to GDT as given, null included.
        mRef.onClicked(view);
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }
}
