/*
 * Shows an iFlytek native ad as a splash screen. loadSplash builds an IFLYNativeAd on the current
 * activity, sets its parameters and asks for one ad. When the ad arrives, the listener fills the
 * splash container with a full-size image of the first ad and reports the display. It then wires
 * up exposure and click handling through ADMetaDataOfIflytek. Bad keys, init exceptions, SDK
 * errors and empty results report onAdFailed, with code -1 for the failures found here.
 */
package com.ixdetro.polymers.ads.platform.iflytek;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;

import java.util.List;

public class ADSplashModelOfIflytek extends ADSplashModel {
    private IFLYNativeAd mNativeAD;

    @Override
    public @NonNull String getPlatform() {
        return "ifly";
    }

    private IFLYNativeListener mListener = new IFLYNativeListener() {
        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            // An empty result is reported as a failure with code -1, so the splash flow does not
            // wait for a display.
            if (list.isEmpty()) {
                getSplashCallBack().onAdFailed(getPlatform(), -1, "没有获取到物料");
            } else {
                //讯飞只取第一个数据显示,可能会造成资源浪费???
                //显示广告
                ViewGroup viewGroup = getValidViewGroup();
                Activity activity = getValidActivity();
                // If the activity or container is no longer valid, the code only logs and returns;
                // no callback is made.
                if (activity == null || viewGroup == null) {
                    LogUtils.e("splash is invalid");
                    return;
                }
                // Only the first ad in the list is used; any others are ignored.
                NativeADDataRef iflytekMetaData = list.get(0);
                final ADMetaDataOfIflytek adMetaData = new ADMetaDataOfIflytek(iflytekMetaData);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Earlier contents of the container are cleared, so the ad image is its only
                // child.
                viewGroup.removeAllViews();
                ImageView imageView = new ImageView(activity);
                // FIT_XY stretches the image to fill the container in both directions and ignores
                // its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                viewGroup.addView(imageView, layoutParams);
                ADTool.getADTool().getManager().loadImage(imageView, adMetaData.getImgUrl());
                //广告展示
                getSplashCallBack().onAdDisplay(getPlatform());
                //处理视图
                adMetaData.handleView(viewGroup);
                //处理点击
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap goes through the permission request in handleClick before the
                        // click is reported.
                        adMetaData.handleClick(viewGroup);
                    }
                });
            }
        }

        @Override
        public void onAdFailed(AdError adError) {
            getSplashCallBack().onAdFailed(getPlatform(), adError.getErrorCode(), adError.getErrorDescription());
        }

        @Override
        public void onConfirm() {
            //广告数据不需要
        }

        @Override
        public void onCancel() {
            //广告数据不需要
        }
    };


    @Override
    protected void loadSplash(SplashCallBack callBack) {
        //讯飞广告在这里初始化
        String key = getConfig().appKey;
        String sub = getConfig().subKey;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(sub)) {
            Activity activity = getValidActivity();
            // Without a valid activity the method returns silently, with no failure callback.
            if (activity == null) return;
            try {
                // Unlike the native model, the SDK object here is built on the activity and
                // created anew on each loadSplash call.
                mNativeAD = new IFLYNativeAd(activity, sub, mListener);
                mNativeAD.setParameter("appid", key);
                mNativeAD.setParameter("debug_mode", String.valueOf(ADTool.getADTool().isDebugMode()));
                mNativeAD.setParameter("download_alert", String.valueOf(false));
                mNativeAD.loadAd(1);
            } catch (Exception e) {
                mNativeAD = null;
                LogUtils.e(getPlatform() + "初始化错误{" + e.getMessage() + "}");
                // An exception in any setup step or in loadAd is reported as failure code -1, with
                // its message.
                getSplashCallBack().onAdFailed(getPlatform(), -1, "init error," + e.getMessage());
            }
        } else {
            LogUtils.e(String.format(getPlatform() + "广告失败{请检查appKey:%1$s,subKey:%2$s}", key, sub));
            // A missing appKey or subKey ends the load with the message "key is invalid".
            getSplashCallBack().onAdFailed(getPlatform(), -1, "key is invalid");
        }
    }
}
