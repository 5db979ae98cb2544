/*
 * Wraps one loaded iFlytek native ad so the shared ad data type can read its text, images and
 * kind, and can report exposure and clicks back to the SDK. The text getters turn an empty value,
 * or the literal "null", into "" for callers. handleView reports exposure from a layout listener.
 * handleClick asks for storage permission before reporting the click. The click is reported
 * whether the permission is granted or denied. retryCount is shared state across every layout
 * listener that handleView registers on this object.
 */
package com.ixdetro.polymers.ads.platform.iflytek;

import android.Manifest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.iflytek.voiceads.NativeADDataRef;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class ADMetaDataOfIflytek extends ADMetaData {
    private final NativeADDataRef mNativeADDataRef;
    /**
     * Counts layout callbacks across all handleView listeners on this object and is never reset,
     * so a second handleView call starts from the earlier count.
     */
    private int retryCount;

    public ADMetaDataOfIflytek(@NonNull NativeADDataRef nativeADDataRef) {
        mNativeADDataRef = nativeADDataRef;
    }

    @Override
    public @NonNull String getPlatform() {
        return "ifly";
    }

    @Override
    public @NonNull String getTitle() {
        String title = mNativeADDataRef.getTitle();
        // The SDK can hand back the word "null" as text, so it is treated as missing: "null" gives
        // "" and "Sale" gives "Sale".
        return TextUtils.isEmpty(title) || TextUtils.equals("null",title) ? "" : title;
    }

    @Override
    public @NonNull String getSubTitle() {
        String subTitle = mNativeADDataRef.getSubTitle();
        return TextUtils.isEmpty(subTitle)|| TextUtils.equals("null",subTitle) ? "" : subTitle;
    }

    @Override
    public @NonNull String getImgUrl() {
        String imgUrl = mNativeADDataRef.getImage();
        // Only an empty value is mapped to "" here; a literal "null" passes through unchanged.
        return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
    }

    @Override
    public @NonNull String getLogoUrl() {
        String logo = mNativeADDataRef.getIcon();
        // When there is no icon, the main image is used as the logo instead.
        return TextUtils.isEmpty(logo) ? mNativeADDataRef.getImage() : logo;
    }

    @Override
    public @NonNull List<String> getImgUrls() {
        // The SDK list is copied into a new list; a null or empty SDK list gives an empty result.
        List<String> result = new ArrayList<>();
        List<String> imgList = mNativeADDataRef.getImgUrls();
        if (imgList != null && !imgList.isEmpty()) {
            result.addAll(imgList);
        }
        return result;
    }

    @Override
    public boolean isApp() {
        // Only the ad type "download" counts as an app ad; any other type, or a missing one, gives
        // false.
        return TextUtils.equals("download", mNativeADDataRef.getAdtype());
    }

    @Override
    public void handleView(@Nullable final ViewGroup viewGroup) {
        if (viewGroup == null) return;
        viewGroup.setVisibility(View.VISIBLE);
        // Exposure is sent from a layout callback, so it happens once the container has been laid
        // out rather than at once.
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //全局监听许多情况下会重复触发,不知道会不会有太大的影响
                retryCount++;
                // Trace: the first callback sets retryCount to 1 and, if not yet exposed, reports
                // exposure. The listener is removed on the first callback that finds the ad
                // already exposed, or when retryCount reaches 4.
                if (!mNativeADDataRef.isExposured() && retryCount <= 3) {
                    //展现广告
                    mNativeADDataRef.onExposured(viewGroup);
                } else {
                    //移除监听
                    if (Build.VERSION.SDK_INT >= 16) {
                        // removeOnGlobalLayoutListener exists from API 16; older releases only
                        // have the deprecated removeGlobalOnLayoutListener.
                        viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    @Override
    public void handleClick(@Nullable final ViewGroup viewGroup) {
        //讯飞广告数据,需要申请权限
        if (viewGroup == null) return;
        // Any exception thrown while requesting the permission is only printed, and in that case
        // no click is reported.
        try {
            PermissionUtil.request(viewGroup.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new OnPermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            // The "start download" toast is shown only for download-type ads, and
                            // only on the granted path.
                            if (isApp()) {
                                Toast.makeText(viewGroup.getContext(), "开始下载", Toast.LENGTH_LONG).show();
                            }
                            //有权限执行操作
                            mNativeADDataRef.onClicked(viewGroup);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            //无权限,也可以操作
                            mNativeADDataRef.onClicked(viewGroup);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
