package com.ixdetro.polymers.ads.platform.gdt;

import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.MainHandler;
import com.qq.e.ads.cfg.GDTAD;
import com.qq.e.comm.managers.GDTADManager;

public class GdtInit {

    private static boolean isInit = false;

    /**
     * Reads the SDK manager's own state, not the isInit field.
     */
    public static boolean isInit() {
        return GDTADManager.getInstance().isInitialized();
    }

    public static void init(ADOnlineConfig adOnlineConfig, @NonNull InitListener listener) {
        init(System.currentTimeMillis(), adOnlineConfig, listener, true);
    }

    /**
     * Starts the SDK on the first call, then re-checks its init state until it is
     * initialized or the check timed out, and reports the result to the listener.
     */
    private static void init(final long time, final ADOnlineConfig adOnlineConfig,
                             final @NonNull InitListener listener,
                             boolean isInitSDk) {
        final String appKey = adOnlineConfig.appKey;
        isInit = GDTADManager.getInstance().isInitialized();
        // The value passed to the listener is the init state. False means not yet initialized, not
        // that the call failed.
        if (isInit || (System.currentTimeMillis() - time > 2000)) {
            listener.onSuccess(isInit);
        } else {
            // Only the first pass starts the SDK. Later passes just re-check its state.
            if (isInitSDk) {
                LogUtils.i("广点通初始化SDK..." + appKey);
                GDTAD.initSDK(ContextUtils.getContext(), appKey, new GDTAD.InitListener() {
                    @Override
                    public void onSuccess() {
                        // Set from the SDK callback, but each check overwrites it from the
                        // manager.
                        isInit = true;
                    }
                });
            }
            // Re-checked from the main looper against the first pass's time, so the SDK can finish
            // its init meanwhile and the 2000 ms limit ends the checks.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    init(time, adOnlineConfig, listener, false);
                }
            }, 100);
        }
    }

    public interface InitListener {
        void onSuccess(boolean isInit);
    }

}
