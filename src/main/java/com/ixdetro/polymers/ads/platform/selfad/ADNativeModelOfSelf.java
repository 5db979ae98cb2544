/*
 * Loads the app's own native ads through a singleton model that wraps SelfNativeAD. initModel
 * creates the ad object and attaches a listener that forwards loaded refs, or a status code and
 * description, to the base model's ADHandler. loadData calls reInitModel when the object is
 * absent, then asks it to load.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.models.ADNativeModel;

import java.util.List;

public class ADNativeModelOfSelf extends ADNativeModel {

    private static ADNativeModelOfSelf instance;

    /**
     * The first call's context and config build the instance, and later calls return it and ignore
     * their arguments.
     */
    public static ADNativeModelOfSelf getInstance(@NonNull Context context, @NonNull ADOnlineConfig config) {
        if (instance == null) {
            synchronized (ADNativeModelOfSelf.class) {
                if (instance == null) {
                    instance = new ADNativeModelOfSelf(context, config);
                }
            }
        }
        return instance;
    }

    private SelfNativeAD mNativeAD;

    public ADNativeModelOfSelf(@NonNull Context context, @NonNull ADOnlineConfig config) {
        super(context, config);
    }

    @Override
    protected void initModel() {
        Context context = getApplicationContext();
        mNativeAD = new SelfNativeAD(context, 0);
        mNativeAD.setListener(new SelfNativeAD.ADListener() {
            @Override
            public void onAdLoad(List<SelfDataRef> refs) {
                getADHandler().handleSuccess(getPlatform(), refs);
            }

            @Override
            public void onAdFailed(int statusCode, @NonNull String desc) {
                getADHandler().handleFailure(getPlatform(), statusCode, desc);
            }
        });
    }

    @Override
    public void loadData() {
        // If the ad object is still null after reInitModel, the call does nothing and logs
        // nothing.
        if (mNativeAD == null) reInitModel();
        if (mNativeAD != null) {
            mNativeAD.loadAD(3);
        }
    }

    @Override
    @NonNull
    public String getPlatform() {
        return "self";
    }
}
