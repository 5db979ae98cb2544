/*
 * Picks an ad platform from the online configuration and hands the fetched ad data to subclass
 * renderers. A public load call first asks each Activity once for storage and phone-state
 * permissions. loadAd then runs an ADAsyncTask whose background step builds an ADConfig, tries its
 * first platform and falls back through the rest. Its post-execute step passes the result,
 * possibly null, to the matching abstract load method. Platform order rotates across calls through
 * a static counter. mActivityRef is shared state: every load overwrites it, and both the
 * background lookups and the view-active check read it.
 */
package com.ixdetro.polymers.ads.wrapper;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.configs.ADConfig;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.tasks.ADAsyncTask;
import com.ixdetro.polymers.ads.tasks.IDoInBackground;
import com.ixdetro.polymers.ads.tasks.IIsViewActive;
import com.ixdetro.polymers.ads.tasks.IPostExecute;
import com.ixdetro.polymers.ads.tasks.IPublishProgress;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 处理 OnlineConfig 负责广告的创建、处理
 */

public abstract class NativeWrapper {
    /**
     * Ad styles; the same numbers are passed as the position to getSubKeyMap, where 1 reads the
     * list keys and 2 the detail keys.
     */
    public static final int AD_COMMON = 0;
    public static final int AD_SMALL = 1;
    public static final int AD_BANNER = 2;
    /**
     * Activities that have already been sent through the permission request, held weakly so a
     * destroyed Activity drops out. Each Activity is asked at most once per wrapper.
     */
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Weak, and overwritten by every load, so it always points at the latest caller.
     */
    private WeakReference<Activity> mActivityRef;

    public abstract void loadNativeView(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                                        @Nullable ADMetaData adMetaData);

    public abstract void loadSmallNativeView(@NonNull Activity activity,
                                             @NonNull ViewGroup adContainer, @Nullable ADMetaData adMetaData);

    public abstract void loadBannerView(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                                        @Nullable ADMetaData adMetaData);

    /**
     * Static, so the rotation advances across every wrapper instance and every style, not per
     * request type.
     */
    private static int sIndex = 0;
    @NonNull
    public final ADConfig getConfig(int style) {
        // With 3 platforms, successive calls give sIndex 1, 2, 0, 1… An empty list keeps it at
        // 0.
        sIndex++;
        // All values come from the manager's shared config map, so each call reflects the latest
        // entries put there.
        Map<String,String> appKeyMap = ADTool.getADTool().getManager().getAppKeyMap();
        Map<String,String> subKeyMap = ADTool.getADTool().getManager().getSubKeyMap(style);
        List<String> platformList = new ArrayList<>(ADTool.getADTool().getManager().getNativeSort());
        int size = platformList.size();
        if (sIndex >= size){
            sIndex = 0;
        }
        boolean status = ADTool.getADTool().getManager().hasAd();
         ADConfig config  = new ADConfig().
                setHasAD(status).
                setPlatformList(platformList).
                setAppKey(appKeyMap).
                setSubKey(subKeyMap);
        // The rotation is applied to a fresh ADConfig each time, so moveFirstToLast runs sIndex
        // times per call.
        for (int i=0;i<sIndex;i++){
            config = config.moveFirstToLast();
        }
        return config;
    }


    @Nullable
    public ADMetaData getListNative(@NonNull Activity activity) {
        // List ads use the small style, so their sub keys come from the list entry.
        return getAllNative(activity, AD_SMALL);
    }

    @Nullable
    public ADMetaData getDetailNative(@NonNull Activity activity) {
        return getAllNative(activity, AD_BANNER);
    }

    @Nullable
    private ADMetaData getAllNative(@NonNull Activity activity, int adStyle) {
        // Overwrites the shared reference; realGet later looks the activity up through it rather
        // than using this argument.
        mActivityRef = new WeakReference<>(activity);
        ADConfig adConfig = getConfig(adStyle);
        String platform = adConfig.next();
        // An empty platform name, as from an empty sort list, or a disabled config both end in
        // null with a log line.
        if (!TextUtils.isEmpty(platform) && adConfig.hasAD()) {
            return reGetIfNull(adConfig,platform, adStyle);
        }
        LogUtils.e("广告已被禁用");
        return null;
    }

    @Nullable
    private ADMetaData reGetIfNull(@NonNull ADConfig adConfig, @NonNull String platform, int adStyle) {
        ADMetaData adMetaData = realGet(adConfig,platform,adStyle);
        //首选平台未取到广告时依次尝试其余平台
        int size = adConfig.size();
        if (adMetaData == null) {
            // Calls next() up to size more times, skipping empty names, and returns the first
            // platform that yields data.
            for (int i = 0; i < size; i++) {
                platform = adConfig.next();
                if (TextUtils.isEmpty(platform)) {
                    continue;
                }
                adMetaData = realGet(adConfig,platform,adStyle);
                if (adMetaData != null) {
                    return adMetaData;
                }
            }
        }
        // Null when the first platform and every further attempt produced nothing.
        return adMetaData;
    }

    @Nullable
    private ADMetaData realGet(@NonNull ADConfig adConfig, @Nullable String platform, int adStyle) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }

        // Built per attempt, carrying the style and the app and sub keys for this platform only.
        final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
        adOnlineConfig.adStyle = adStyle;
        adOnlineConfig.appKey = adConfig.getAppKey(platform);
        adOnlineConfig.subKey = adConfig.getSubKey(platform);
        // Uses the latest activity from mActivityRef; if it is collected or finishing, no model is
        // requested and null is returned.
        Activity activity = getValidActivity();
        if (activity != null) {
            ADNativeModel adNativeModel = ADModelProvider.get().getNativeModel(activity, platform, adOnlineConfig);
            return adNativeModel != null ? adNativeModel.getData():null;
        }
        return null;
    }

    @Nullable
    private Activity getValidActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            // A finishing activity counts as gone, so no ads are fetched or drawn for it.
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The two-argument load methods only choose the style constant for the three-argument form.
     */
    public void loadNativeView(@NonNull final Activity activity, @NonNull final ViewGroup adContainer) {
        loadNativeView(activity,adContainer,AD_COMMON);
    }

    public void loadSmallNativeView(@NonNull final Activity activity, @NonNull final ViewGroup adContainer) {
        loadNativeView(activity,adContainer,AD_SMALL);
    }

    public void loadBannerView(@NonNull final Activity activity, @NonNull final ViewGroup adContainer) {
        loadNativeView(activity,adContainer,AD_BANNER);
    }

    public void loadNativeView(@NonNull final Activity activity, @NonNull final ViewGroup adContainer,final int adType) {

        // Scans with equals over the weak set to see whether this activity was already asked.
        boolean isAsked = false;
        Iterator<Activity> iterator = activities.iterator();
        while(iterator.hasNext()){
            Activity askedActivity = iterator.next();
            if (activity.equals(askedActivity)){
                isAsked = true;
                break;
            }
        }
        if (!isAsked){
            // Both outcomes run loadAd, so the permission result never stops the ad from loading.
            PermissionUtil.request(
                    activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                    }, new OnPermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            loadAd(activity, adContainer, adType);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            loadAd(activity, adContainer, adType);
                        }
                    });
            // Recorded right after the request is issued, so a later call for the same activity
            // goes straight to loadAd even before the user answers.
            activities.add(activity);
        }else {
            loadAd(activity, adContainer, adType);
        }
    }

    /**
     * The post-execute step reads this call's own references, so the ad is drawn into the activity
     * and container passed with it, even when a later load has started meanwhile.
     */
    private void loadAd(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, final int adType){
        // Also refreshes the shared mActivityRef, which isViewActive and the background lookups
        // read.
        final WeakReference<Activity> activityRef = mActivityRef = new WeakReference<>(activity);
        final WeakReference<ViewGroup> viewGroupRef = new WeakReference<>(adContainer);

        ADAsyncTask.newBuilder()
                .setViewActive(new IIsViewActive() {
                    @Override
                    public boolean isViewActive() {
                        // Reads the shared reference, so a newer live activity keeps this task
                        // counted as active.
                        return getValidActivity() != null;
                    }
                })
                .setDoInBackground(new IDoInBackground<Integer, Integer, ADMetaData>() {
                    @Override
                    public ADMetaData doInBackground(final IPublishProgress<Integer> iPublishProgress,
                                                     Integer... integers) {
                        Activity activity = getValidActivity();
                        if (activity != null) {
                            // Only AD_BANNER fetches with detail keys; AD_COMMON and AD_SMALL both
                            // fetch through the list path.
                            if (adType == AD_BANNER) {
                                return getDetailNative(activity);
                            } else {
                                return getListNative(activity);
                            }
                        }
                        // A null result still reaches the post-execute step.
                        return null;
                    }
                })
                .setPostExecute(new IPostExecute<ADMetaData>() {
                    @Override
                    public void onPostExecute(ADMetaData adMetaData) {
                        Activity activity = activityRef.get();
                        ViewGroup adContainer = viewGroupRef.get();
                        // Drawing is skipped if this call's own activity is gone or finishing, or
                        // its container was collected.
                        if (activity != null && !activity.isFinishing() && adContainer != null) {
                            switch (adType) {
                                case AD_COMMON:
                                    // adMetaData may be null here; it is passed through to the
                                    // subclass loader as is.
                                    loadNativeView(activity, adContainer, adMetaData);
                                    break;
                                case AD_SMALL:
                                    loadSmallNativeView(activity, adContainer, adMetaData);
                                    break;
                                case AD_BANNER:
                                    loadBannerView(activity, adContainer, adMetaData);
                                    break;
                                // An unknown adType draws nothing.
                                default:
                                    break;
                            }
                        }
                    }
                }).start();
    }
}
