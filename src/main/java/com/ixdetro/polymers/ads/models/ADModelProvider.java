/*
 * Picks platform-specific ad models and wraps raw ad objects. Native models are cached in the
 * shared ADModelStore under "model_" plus the config's subKey, so later calls get the same
 * instance. Splash models are created fresh on each call and initialized with the config. Metadata
 * is chosen by the runtime type of the raw object. Each factory needs both a matching platform key
 * and a positive SupportUtils check, except "self", which is always accepted.
 */
package com.ixdetro.polymers.ads.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.platform.SupportUtils;
import com.ixdetro.polymers.ads.platform.gdt.ADMetaDataOfGdt;
import com.ixdetro.polymers.ads.platform.gdt.ADNativeModelOfGdt;
import com.ixdetro.polymers.ads.platform.gdt.ADSplashModelOfGdt;
import com.ixdetro.polymers.ads.platform.iflytek.ADMetaDataOfIflytek;
import com.ixdetro.polymers.ads.platform.iflytek.ADNativeModelOfIflytek;
import com.ixdetro.polymers.ads.platform.iflytek.ADSplashModelOfIflytek;
import com.ixdetro.polymers.ads.platform.calroza.ADMetaDataOfCalroZa;
import com.ixdetro.polymers.ads.platform.calroza.ADNativeModelOfCalroZa;
import com.ixdetro.polymers.ads.platform.calroza.ADSplashModelOfCalroZa;
import com.ixdetro.polymers.ads.platform.selfad.ADMetaDataOfSelf;
import com.ixdetro.polymers.ads.platform.selfad.ADNativeModelOfSelf;
import com.ixdetro.polymers.ads.platform.selfad.ADSplashModelOfSelf;
import com.ixdetro.polymers.ads.platform.selfad.SelfDataRef;
import com.ixdetro.polymers.ads.platform.zhaocai.ADMetaDataOfZhaoCai;
import com.ixdetro.polymers.ads.platform.zhaocai.ADNativeModelOfZhaoCai;
import com.ixdetro.polymers.ads.platform.zhaocai.ADSplashModelOfZhaoCai;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.zhaocai.ad.sdk.ZhaoCaiNative;

public class ADModelProvider {

    /**
     * Process-wide store, shared with anything else that calls ADModelStore.getInstance().
     */
    private final ADModelStore mModelStore;

    private final ADNativeModelFactory mNativeFactory;
    private final ADSplashModelFactory mSplashFactory;
    private final ADMetaDataFactory mMetaDataFactory;

    public ADModelProvider() {
        mModelStore = ADModelStore.getInstance();
        mNativeFactory = NativeModelFactory.getInstance();
        mSplashFactory = SplashModelFactory.getInstance();
        mMetaDataFactory = MetaDataFactory.getInstance();
    }

    /**
     * Holder is loaded on the first call, and JVM class initialization creates the single instance
     * once.
     */
    public static ADModelProvider get() {
        return Holder.instance;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ADNativeModel> T getNativeModel(@NonNull Context context, @NonNull String platform, @NonNull ADOnlineConfig config) {
        // The key uses only subKey, not the platform. A config with subKey "home" maps to
        // "model_home" whatever platform is passed, so a second call returns the cached model from
        // the first.
        final String key = "model_" + config.subKey;
        ADNativeModel adNativeModel = mModelStore.get(key);
        if (adNativeModel != null) {
            return (T) adNativeModel;
        }

        adNativeModel = mNativeFactory.create(context, platform, config);
        // A null result is not cached, so an unsupported platform runs the factory again on every
        // call.
        if (adNativeModel != null) {
            mModelStore.put(key, adNativeModel);
        }

        // The unchecked cast only happens when a caller assigns the result. Asking for the wrong
        // subtype fails with ClassCastException at the caller.
        return (T) adNativeModel;

    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ADSplashModel> T getSplashModel(@NonNull String platform, @NonNull ADOnlineConfig config) {
        // No caching here: each call builds a new splash model and runs initModel with the config
        // before returning it.
        ADSplashModel adSplashModel = mSplashFactory.create(platform);
        if (adSplashModel != null) {
            adSplashModel.initModel(config);
        }
        return (T) adSplashModel;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ADMetaData> T getMetaData(@Nullable Object nativeADDataRef) {
        // A null argument fails every instanceof test in the factory, so the result is null.
        return mMetaDataFactory.create(nativeADDataRef);
    }

    /**
     * Every cached native model gets onCleared before the map is emptied, so the next
     * getNativeModel call builds new ones.
     */
    public void clear() {
        mModelStore.clear();
    }


    /**
     * Returns null when no implementation matches the platform or its SDK support check fails.
     */
    public interface ADNativeModelFactory {
        @Nullable
        <T extends ADNativeModel> T create(@NonNull Context context, @NonNull String platform, @NonNull ADOnlineConfig config);
    }

    public interface ADSplashModelFactory {
        @Nullable
        <T extends ADSplashModel> T create(@NonNull String platform);
    }

    /**
     * Maps a raw ad object from any platform to the matching ADMetaData wrapper, or null.
     */
    public interface ADMetaDataFactory {
        @Nullable
        <T extends ADMetaData> T create(Object object);
    }

    private static class NativeModelFactory implements ADNativeModelFactory {
        private static NativeModelFactory sInstance;

        /**
         * Created on the first call and then reused; there is no locking.
         */
        static NativeModelFactory getInstance() {
            if (sInstance == null) {
                sInstance = new NativeModelFactory();
            }
            return sInstance;
        }

        @Override
        @SuppressWarnings("unchecked")
        @Nullable
        public <T extends ADNativeModel> T create(@NonNull Context context, @NonNull String platform, @NonNull ADOnlineConfig config) {
            // Checks run in order and the first match wins. For example, "gdt" with its support
            // flag false falls through every branch and returns null.
            if (TextUtils.equals("gdt", platform) && SupportUtils.isGdtSupport()) {
                return (T) ADNativeModelOfGdt.getInstance(context, config);
            } else if (TextUtils.equals("wskj", platform) && SupportUtils.isWskjSupport()) {
                return (T) ADNativeModelOfZhaoCai.getInstance(context, config);
            } else if (TextUtils.equals("ifly", platform) && SupportUtils.isIflySupport()) {
                return (T) ADNativeModelOfIflytek.getInstance(context, config);
            } else if (TextUtils.equals("lyjh", platform) && SupportUtils.isLyjhSupport()) {
                return (T) ADNativeModelOfCalroZa.getInstance(context, config);
            } else if (TextUtils.equals("self", platform)) {
                return (T) ADNativeModelOfSelf.getInstance(context, config);
            }
            return null;
        }
    }


    private static class SplashModelFactory implements ADSplashModelFactory {

        private static SplashModelFactory sInstance;

        static SplashModelFactory getInstance() {
            if (sInstance == null) {
                sInstance = new SplashModelFactory();
            }
            return sInstance;
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ADSplashModel> T create(@NonNull String platform) {
            // Same platform keys and support checks as the native factory, but each call returns a
            // new object.
            if (TextUtils.equals("gdt", platform) && SupportUtils.isGdtSupport()) {
                return (T) new ADSplashModelOfGdt();
            } else if (TextUtils.equals("wskj", platform) && SupportUtils.isWskjSupport()) {
                return (T) new ADSplashModelOfZhaoCai();
            } else if (TextUtils.equals("ifly", platform) && SupportUtils.isIflySupport()) {
                return (T) new ADSplashModelOfIflytek();
            } else if (TextUtils.equals("lyjh", platform) && SupportUtils.isLyjhSupport()) {
                return (T) new ADSplashModelOfCalroZa();
            } else if (TextUtils.equals("self", platform)) {
                return (T) new ADSplashModelOfSelf();
            }
            return null;
        }
    }

    private static class MetaDataFactory implements ADMetaDataFactory {
        private static MetaDataFactory sInstance;

        static MetaDataFactory getInstance() {
            if (sInstance == null) {
                sInstance = new MetaDataFactory();
            }
            return sInstance;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        @Override
        public <T extends ADMetaData> T create(@NonNull Object nativeADDataRef) {
            // The first branch whose support flag is true and whose instanceof test matches builds
            // the wrapper. Any exception thrown by a constructor is printed and leaves the result
            // null.
            T adMetaData = null;
            try {
                if (SupportUtils.isGdtSupport() && nativeADDataRef instanceof NativeADDataRef) {
                    adMetaData = (T) new ADMetaDataOfGdt((NativeADDataRef) nativeADDataRef);
                } else if (SupportUtils.isIflySupport() && nativeADDataRef instanceof com.iflytek.voiceads.NativeADDataRef) {
                    adMetaData = (T) new ADMetaDataOfIflytek((com.iflytek.voiceads.NativeADDataRef) nativeADDataRef);
                } else if (SupportUtils.isLyjhSupport() && nativeADDataRef instanceof NativeAdModel) {
                    adMetaData = (T) new ADMetaDataOfCalroZa((NativeAdModel) nativeADDataRef);
                } else if (SupportUtils.isWskjSupport() && nativeADDataRef instanceof ZhaoCaiNative) {
                    adMetaData = (T) new ADMetaDataOfZhaoCai((ZhaoCaiNative) nativeADDataRef);
                } else if (nativeADDataRef instanceof SelfDataRef) {
                    adMetaData = (T) new ADMetaDataOfSelf((SelfDataRef) nativeADDataRef, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adMetaData;
        }
    }

    /**
     * Lazy holder: the instance is built the first time get() touches this class.
     */
    private static class Holder {
        private static final ADModelProvider instance = new ADModelProvider();
    }
}
