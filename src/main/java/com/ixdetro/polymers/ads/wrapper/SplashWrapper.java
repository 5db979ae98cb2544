/*
 * Drives a splash-ad screen: loadSplash keeps weak references to the activity, the ad container
 * and a skip label it adds to adParent, then optionally asks for runtime permissions before loadAd
 * starts a countdown and waits for the server ad configuration. getConfig builds an ADConfig whose
 * platform list is shifted by a static counter through moveFirstToLast. realLoad walks that
 * config, asking ADModelProvider for a model per platform and falling through to the next one when
 * a model is missing or a load fails. When the countdown ends the listener's closeSplash runs only
 * while the splash is in the foreground, and a lifecycle callback delivers it on the next resume
 * otherwise.
 */
package com.ixdetro.polymers.ads.wrapper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.configs.ADConfig;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.listener.OnSplashListener;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.CountThread;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.MainHandler;
import com.zentabex.baseutils.MeasureUtil;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开屏广告代理
 */
public abstract class SplashWrapper {
    /**
     * Held weakly so a pending countdown, posted runnable or ad callback does not keep the splash
     * activity alive; readers go through getValidActivity, which also rejects a finishing
     * activity.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Container the ad model renders into, read through getValidViewGroup just before the load is
     * posted.
     */
    private WeakReference<ViewGroup> mContainerRef;
    /**
     * Skip label created by addCountTextView; countdown ticks reach it through
     * getValidSkipTextView and stop updating it once it has been collected.
     */
    private WeakReference<TextView> mTextRef;
    /**
     * Largest number shown on the skip label; the countdown itself runs one second longer through
     * getDelayTotalSeconds.
     */
    @IntRange(from = 3, to = 5)
    protected abstract int getDisplayMaxSeconds();

    /**
     * 3..5 plus one, so 5 gives 6 and the countdown runs for 6000 ms.
     */
    private int getDelayTotalSeconds() {
        return getDisplayMaxSeconds() + 1;
    }

    private static int sIndex;

    /**
     * 获取广告综合配置
     *
     * @return 广告综合配置
     */
    @NonNull
    public final ADConfig getConfig() {
        // All four values are read from the manager on each call, so the next load sees whatever
        // configuration the manager holds at that time.
        Map<String, String> appKeyMap = ADTool.getADTool().getManager().getAppKeyMap();
        Map<String, String> subKeyMap = ADTool.getADTool().getManager().getSubKeyMap(0);
        // Copied into a new list, so the list handed to ADConfig is not the manager's own list
        // object.
        List<String> splashSort = new ArrayList<>(ADTool.getADTool().getManager().getSplashSort());
        boolean hasAD = ADTool.getADTool().getManager().hasAd();
        sIndex++;
        // sIndex is static, so the rotation is shared by every SplashWrapper and advances once per
        // call. It cycles through 0..size-1; with three platforms successive calls see 1, 2, 0, 1.
        if (sIndex >= splashSort.size())
            sIndex = 0;

        ADConfig adConfig = new ADConfig().setHasAD(hasAD).setPlatformList(splashSort).setAppKey(appKeyMap).setSubKey(subKeyMap);
        // moveFirstToLast is applied sIndex times, each result replacing adConfig; with sIndex 2
        // it runs twice, and an empty sort list resets sIndex to 0 so the loop does not run.
        for (int i = 0; i < sIndex; i++) {
            adConfig = adConfig.moveFirstToLast();
        }
        return adConfig;
    }

    //开屏页面是否处于前台
    private boolean isForeground = false;

    @SuppressLint("DefaultLocale")
    private void startCountDown(@Nullable final OnSplashListener listener) {
        // The thread gets the weak activity reference; the count is getDelayTotalSeconds in
        // milliseconds, with a 1000 ms rate and a step of -1000.
        final CountThread countThread = new CountThread(mActivityRef)
                .setCount(getDelayTotalSeconds() * 1000)
                .setRate(1000)
                .setSum(-1000)
                .setOnCountListener(new CountThread.OnCountListener() {
                    @Override
                    public void onCount(long millisUntilFinished) {
                        // Looked up on every tick because the label may have been collected since
                        // the last one; such ticks then do nothing.
                        final TextView countTextView = getValidSkipTextView();
                        if (countTextView == null)
                            return;
                        // The first tick can read 6 seconds; Math.min below caps the shown value
                        // at getDisplayMaxSeconds, so with 5 the label reads 5, 5, 4, ... instead of
                        // 6.
                        final long time = Math.max(0, (int) millisUntilFinished / 1000);
                        // Posting through the view keeps setText on the UI thread whichever thread
                        // delivers the tick.
                        countTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                // With millisUntilFinished 4300 the integer division gives 4, so
                                // the label shows 4 until the next tick.
                                countTextView.setText(String.format(countTextView.getContext().getString(R.string.sdk_ad_cancel), Math.min(time, getDisplayMaxSeconds())));
                            }
                        });

                    }

                    @Override
                    public void onFinish() {
                        // Runs on the main handler so the foreground flag and activity state are
                        // read on the UI thread; if the splash is paused here nothing happens and
                        // onActivityResumed closes it instead.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null && mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing() && isForeground)
                                    listener.closeSplash();
                            }
                        });
                    }
                });

        // Captured once so the destroyed callback compares against the activity of this load even
        // if a later loadSplash replaces mActivityRef.
        final WeakReference<Activity> splashRef = mActivityRef;
        if (mActivityRef != null && mActivityRef.get() != null)
            mActivityRef.get().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Matches by local class name, so another instance of the same activity class
                    // also counts as the splash coming back to the front.
                    if (mActivityRef.get() != null && activity.getLocalClassName().equals(mActivityRef.get().getLocalClassName())) {
                        isForeground = true;
                        // If the countdown ended while the splash was in the background, this is
                        // where closeSplash is delivered.
                        if (countThread.isFinish() && listener != null && mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing())
                            listener.closeSplash();
                    }

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    isForeground = false;
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Released with the splash page that registered it.
                    if (activity == splashRef.get())
                        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            });
        // isForeground starts false and becomes true only through onActivityResumed, so the
        // onFinish check depends on a resume arriving after this registration.
        countThread.start();
    }

    /**
     * 加载开屏广告
     */
    public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup targetLayout, @NonNull final ViewGroup adParent, @NonNull final OnSplashListener onSplashListener) {
        // Replaced on every call, so the last loadSplash on this wrapper is the one the countdown
        // and ad callbacks see.
        mActivityRef = new WeakReference<Activity>(activity);
        mContainerRef = new WeakReference<>(targetLayout);
        //添加倒计时控件
        mTextRef = new WeakReference<>(addCountTextView(adParent, onSplashListener));
        //自我检测权限
        if (!Build.BRAND.toLowerCase().equals("vivo")) {
            // Both outcomes continue to loadAd, so the ad load does not depend on the user
            // granting these permissions; the request only delays it until answered. When the
            // brand is vivo no request is made and loading starts at once.
            PermissionUtil.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, new OnPermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    loadAd(onSplashListener);
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    loadAd(onSplashListener);
                }
            });
        } else {
            loadAd(onSplashListener);
        }
    }

    /**
     * The countdown starts before the config is fetched, so the skip timer covers the
     * configuration wait as well as the ad itself.
     */
    private void loadAd(@NonNull final OnSplashListener onSplashListener) {
        //计时器开始
        startCountDown(onSplashListener);
        //设置广告配置
        ADTool.getADTool().getManager().setUpAfterLoadServerInfo(new ConfigWrapper.OnAdConfListener() {
            @Override
            public void onADConf() {
                // The config may arrive after the user has left; a missing or finishing activity
                // ends the flow with no listener callback.
                if (getValidActivity() == null) {
                    LogUtils.e("当前页面已被销毁");
                    return;
                }
                // Each call advances the shared rotation, so successive splashes start the
                // fallback chain from different positions.
                ADConfig adConfig = getConfig();
                // An enabled config with no platform also reports onAllAdFailed, but only the
                // disabled case is logged.
                if (adConfig.hasNext() && adConfig.hasAD()) {
                    realLoad(adConfig, onSplashListener);
                } else {
                    if (!adConfig.hasAD())
                        LogUtils.e("开屏广告已被禁用,请检查在线配置");
                    onSplashListener.onAllAdFailed();
                }
            }
        });
    }

    /**
     * Null when the reference is unset, collected, or the activity is finishing; callers treat
     * null as a reason to stop.
     */
    private Activity getValidActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing())
                return activity;
        }
        return null;
    }

    /**
     * Unlike getValidActivity, this and getValidSkipTextView only check whether the reference is
     * set and not collected.
     */
    private ViewGroup getValidViewGroup() {
        if (mContainerRef == null)
            return null;
        return mContainerRef.get();
    }

    private TextView getValidSkipTextView() {
        if (mTextRef == null)
            return null;
        return mTextRef.get();
    }

    /**
     * Fallback by recursion: each call takes the next platform from adConfig, and a null or empty
     * platform ends the chain with onAllAdFailed.
     */
    private void realLoad(@NonNull final ADConfig adConfig, @NonNull final OnSplashListener onSplashListener) {
        final String platform = adConfig.next();
        if (TextUtils.isEmpty(platform)) {
            onSplashListener.onAllAdFailed();
            return;
        }
        ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
        adOnlineConfig.appKey = adConfig.getAppKey(platform);
        adOnlineConfig.subKey = adConfig.getSubKey(platform);
        adOnlineConfig.adStyle = 0;

        final ADSplashModel adSplashModel = ADModelProvider.get().getSplashModel(platform, adOnlineConfig);
        // No model for this platform, so the next one is tried straight away without any listener
        // callback.
        if (adSplashModel == null) {
            realLoad(adConfig, onSplashListener);
            return;
        }
        // Reported before the main-thread post, so it fires even if the activity or container is
        // gone when the post runs, in which case nothing further is called.
        onSplashListener.onAdWillLoad(platform);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getValidActivity();
                ViewGroup container = getValidViewGroup();
                if (activity != null && container != null) {
                    adSplashModel.loadSplashAD(activity, container, new ADSplashModel.SplashCallBack() {
                        @Override
                        public void onAdDisplay(String ad) {
                            onSplashListener.onAdDisplay(ad);
                        }

                        @Override
                        public void onAdClicked(String ad) {
                            onSplashListener.onAdClicked(ad);
                        }

                        @Override
                        public void onAdFailed(String platform, int code, String msg) {
                            // The listener hears the failure first, then the next platform is
                            // tried on the same adConfig, so each failed platform yields one
                            // onAdFailed before any onAllAdFailed.
                            onSplashListener.onAdFailed(platform, code, msg);
                            realLoad(adConfig, onSplashListener);
                        }

                        @Override
                        public void onAdClosed(String ad) {
                            onSplashListener.onAdClosed(ad);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the label before setting its params, then pins it to the top end for RelativeLayout,
     * FrameLayout, LinearLayout and ConstraintLayout parents; any other ViewGroup keeps the
     * default params addView gave it.
     */
    private TextView addCountTextView(@NonNull ViewGroup adParent, @NonNull final OnSplashListener onSplashListener) {
        final Context context = adParent.getContext();
        TextView textView = new TextView(context);
        // The fixed id is needed by the ConstraintSet branch, which addresses the view by id.
        textView.setId(R.id.text_skip);
        adParent.addView(textView);
        textView.setBackgroundResource(R.drawable.sdk_ad_count_cancel);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setMinHeight(MeasureUtil.dp2px(context, 32));
        textView.setMinWidth(MeasureUtil.dp2px(context, 86));

        textView.setGravity(Gravity.CENTER);
        // Starts at 5, the top of getDisplayMaxSeconds' range, until the first countdown tick
        // replaces it.
        textView.setText(String.format(textView.getContext().getString(R.string.sdk_ad_cancel), 5));
        textView.setTextColor(0xff000000);
        textView.setPadding(MeasureUtil.dp2px(context, 12), MeasureUtil.dp2px(context, 4), MeasureUtil.dp2px(context, 12), MeasureUtil.dp2px(context, 4));
        textView.setClickable(true);
        textView.setFocusable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping skip closes at once, regardless of the countdown or the foreground flag.
                onSplashListener.closeSplash();
            }
        });
        // This branch aligns to the parent's right edge while the others use END gravity, so in
        // right-to-left layouts only this one stays on the right.
        if (adParent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = MeasureUtil.dp2px(context, 6);
            layoutParams.topMargin = MeasureUtil.dp2px(context, 16);
            textView.setLayoutParams(layoutParams);
        } else if (adParent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.END;
            layoutParams.rightMargin = MeasureUtil.dp2px(context, 6);
            layoutParams.topMargin = MeasureUtil.dp2px(context, 16);
            textView.setLayoutParams(layoutParams);
        } else if (adParent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.END;
            layoutParams.rightMargin = MeasureUtil.dp2px(context, 6);
            layoutParams.topMargin = MeasureUtil.dp2px(context, 16);
            textView.setLayoutParams(layoutParams);
        } else if (adParent instanceof ConstraintLayout) {
            ConstraintSet set = new ConstraintSet();

            ConstraintLayout cLayout = (ConstraintLayout) adParent;

            // Cloned after addView so the set includes the new child; applyTo then writes the
            // constraints back, 6dp from the end and 16dp from the top.
            set.clone(cLayout);

            set.constrainWidth(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.constrainHeight(textView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
            set.connect(textView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, MeasureUtil.dp2px(context, 6));
            set.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, MeasureUtil.dp2px(context, 16));

            set.applyTo(cLayout);
        }
        return textView;
    }
}
