/*
 * Throttles ad loads and moves fetched ads into a queue store, tuning the throttle from each
 * result. handleSuccess maps every raw ad on a background task, queues it, then cuts the gap by
 * 500 ms down to a floor of 1000 ms, while handleFailure adds 1000 ms. The gap is static, so all
 * handler instances share it.
 */
package com.ixdetro.polymers.ads.configs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.data.ADMetaDataStore;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.tasks.ADAsyncTask;
import com.ixdetro.polymers.ads.tasks.IDoInBackground;
import com.ixdetro.polymers.ads.tasks.IPostExecute;
import com.ixdetro.polymers.ads.tasks.IPreExecute;
import com.ixdetro.polymers.ads.tasks.IPublishProgress;
import com.ixdetro.polymers.ads.utils.LogUtils;

import java.util.List;

public class ADNativeHandler{
    private final ADMetaDataStore mADStore;
    /**
     * Epoch milliseconds of the last accepted load; it starts at zero, so the first isFast call
     * always passes.
     */
    private long lastLoadingTime;
    private static long TIME_INTERVAL = 1000l;
    public ADNativeHandler(ADMetaDataStore mADStore) {
        this.mADStore = mADStore;
    }

    /**
     * Returns false and records the time only when at least TIME_INTERVAL ms have passed; with
     * 1000 ms and a last load at 5000, a call at 5600 returns true and one at 6000 returns false.
     */
    public boolean isFast() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastLoadingTime) >= TIME_INTERVAL) {
            lastLoadingTime = currentTimeMillis;
            return false;
        }
        return true;
    }

    public void handleSuccess(@NonNull final String platform, @Nullable final List list){
        // A null or empty result only logs, and the interval stays as it is.
        if (list == null || list.isEmpty()) {
            LogUtils.i((platform + "请求广告成功,但无可用广告返回"));
            return;
        }
        ADAsyncTask
                .newBuilder()
                .setPreExecute(new IPreExecute() {
                    @Override
                    public void onPreExecute() {
                        LogUtils.i((platform + "请求广告成功,获取了"+ list.size()+"条"));
                    }
                })
                .setDoInBackground(new IDoInBackground<Void, ADMetaData, Void>() {
                    @Override
                    public Void doInBackground(IPublishProgress<ADMetaData> iPublishProgress,
                                               Void... param) {
                        for (Object ad :
                                list) {
                            // Items the model provider cannot map come back null and are skipped.
                            ADMetaData metaData = ADModelProvider.get().getMetaData(ad);
                            if (metaData != null) {
                                mADStore.put(metaData);
                            }
                        }
                        return null;
                    }
                })
                .setPostExecute(new IPostExecute<Void>() {
                    @Override
                    public void onPostExecute(Void param) {
                        // This runs even when no item mapped; 3000 becomes 2500, while 1000 stays
                        // 1000 because 500 is below the floor.
                        TIME_INTERVAL  = Math.max(TIME_INTERVAL-500, 1000);
                    }
                })
                .start();
    }

    public void handleFailure(@NonNull String platform, int status, @Nullable String msg){
        LogUtils.e((platform + "请求广告失败,code:"+status+",msg:"+msg));
        // There is no upper bound: starting from 1000, two failures give 3000.
        TIME_INTERVAL += 1000;
    }

    public void clear(){
        mADStore.clear();
    }

    /**
     * Removes and returns the head ad, or null when the store is empty.
     */
    public ADMetaData getData() {
        return mADStore.get();
    }

    public boolean shouldReload(){
        return mADStore.isEmpty();
    }
}
