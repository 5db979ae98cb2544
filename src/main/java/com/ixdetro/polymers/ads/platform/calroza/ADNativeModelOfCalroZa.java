/*
 * Loads native ads from the CalroZa SDK through a process-wide singleton model. initModel checks
 * the app and sub keys from the online config, runs CalroZaInit and obtains the SDK native
 * manager. loadData then requests ads with that manager, and the shared listener forwards results
 * to the base model's ADHandler. A null manager marks the model as uninitialized: loadData calls
 * reInitModel first and requests only if a manager exists afterward.
 */
package com.ixdetro.polymers.ads.platform.calroza;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.calroza.juhe_sdk.manager.AdViewNativeManager;

import java.util.ArrayList;

public class ADNativeModelOfCalroZa extends ADNativeModel {
    private static ADNativeModelOfCalroZa instance;

    /**
     * Double-checked creation: the first call's context and config build the instance, and later
     * calls get that same instance with their arguments ignored.
     */
    public static ADNativeModelOfCalroZa getInstance(
            @NonNull Context context,
            @NonNull ADOnlineConfig config) {
        if (instance == null) {
            synchronized (ADNativeModelOfCalroZa.class) {
                if (instance == null) {
                    instance = new ADNativeModelOfCalroZa(context, config);
                }
            }
        }
        return instance;
    }

    private AdViewNativeManager nativeManager;

    public ADNativeModelOfCalroZa(@NonNull Context context, @NonNull ADOnlineConfig onlineConfig) {
        super(context, onlineConfig);
    }

    @Override
    protected void initModel() {
        String appKey = getConfig().appKey;
        String pubId = getConfig().subKey;
        // Missing keys leave nativeManager null, so each later loadData goes back through
        // reInitModel and logs an error instead of requesting.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pubId)) {
            LogUtils.e(String.format(getPlatform() + "广告失败{请检查appKey:%1$s,subKey:%2$s}", appKey, pubId));
            return;
        }
        LogUtils.i(getPlatform() + "--->init Data:" + getConfig().adStyle + "," + pubId);
        try {
            CalroZaInit.init(getConfig());
            Context context = getApplicationContext();
            nativeManager = AdViewNativeManager.getInstance(context);
        } catch (Exception e) {
            // A failed SDK init resets the manager so that a partly initialized state is never
            // used for requests.
            nativeManager = null;
            LogUtils.e(getPlatform() + "初始化错误{" + e.getMessage() + "}");
        }
    }

    @Override
    public void loadData() {
        if (nativeManager == null)
            reInitModel();
        if (nativeManager != null) {
            try {
                nativeManager.requestAd(getApplicationContext(), getConfig().subKey, 10, mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else LogUtils.e(getPlatform() + "需要初始化");

    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Dropping the manager makes the next loadData go through reInitModel before any request.
        nativeManager = null;
    }

    @Override
    @NonNull
    public String getPlatform() {
        return "lyjh";
    }

    private AdViewNativeListener mListener = new AdViewNativeListener() {
        @Override
        public void onAdRecieved(String uniqueId, ArrayList arrayList) {
            ADNativeModelOfCalroZa.this.getADHandler().handleSuccess(getPlatform(), arrayList);
        }

        @Override
        public void onAdFailed(String message) {
            // Failures call reInitModel before reporting, and -1 stands as the status code because
            // this callback supplies only a message.
            reInitModel();
            ADNativeModelOfCalroZa.this.getADHandler().handleFailure(getPlatform(), -1, message);
        }

        @Override
        public void onAdStatusChanged(String uniqueId, int status) {
        }
    };
}
