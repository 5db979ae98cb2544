/*
 * Abstract base for a native ad source. It holds the online config, a weak reference to the
 * creating Activity, and an ADNativeHandler backed by its own new ADMetaDataStore. Subclasses
 * implement initModel, getPlatform and loadData. getData loads more when the handler asks for a
 * reload and then returns what the handler holds.
 */
package com.ixdetro.polymers.ads.models;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.polymers.ads.configs.ADNativeHandler;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.data.ADMetaDataStore;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.MainHandler;

import java.lang.ref.WeakReference;

public abstract class ADNativeModel {
    private ADOnlineConfig mADOnlineConfig;
    /**
     * Set only when the context is an Activity, and held weakly so this model does not keep that
     * Activity alive.
     */
    private WeakReference<Activity> mActivityRef;
    private ADNativeHandler mADNativeHandler = new ADNativeHandler(new ADMetaDataStore());

    public ADNativeModel(@NonNull Context context, @NonNull ADOnlineConfig config) {
        mADOnlineConfig = config;
        if (context instanceof Activity) {
            mActivityRef = new WeakReference<>((Activity) context);
        }

        // initModel is posted through MainHandler rather than called inside this constructor.
        // reInitModel uses the same path.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initModel();
            }
        });


    }

    protected void reInitModel() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                initModel();
            }
        });
    }

    protected ADNativeHandler getADHandler() {
        return mADNativeHandler;
    }


    protected abstract void initModel();


    @NonNull
    public abstract String getPlatform();

    public abstract void loadData();


    @NonNull
    protected Context getApplicationContext() {
        return ContextUtils.getContext();
    }

    @Nullable
    protected Activity getValidActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            // Returns null if the Activity was collected or is finishing.
            return activity != null && !activity.isFinishing() ? activity : null;
        }
        return null;
    }

    @NonNull
    protected final ADOnlineConfig getConfig() {
        return mADOnlineConfig;
    }

    @Nullable
    public ADMetaData getData() {
        // The reload is started before reading, but the handler's current data is returned either
        // way, so the result can be null.
        if (isEmpty()) {
            reloadData();
        }
        return mADNativeHandler.getData();
    }

    public final boolean isEmpty() {
        return mADNativeHandler.shouldReload();
    }

    public void reloadData() {
        // When the handler reports isFast, the load is skipped entirely.
        if (getADHandler().isFast())
            return;
        loadData();
    }

    /**
     * Empty by default. ADModelStore calls it when this model is replaced or the store is cleared.
     */
    public void onCleared() {

    }
}
