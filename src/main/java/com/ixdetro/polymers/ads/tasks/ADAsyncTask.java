package com.ixdetro.polymers.ads.tasks;

import com.ixdetro.polymers.ads.utils.MainHandler;
import com.ixdetro.polymers.ads.utils.ThreadPoolUtils;

/**
 * Small async task built step by step: pre-execute on the calling thread, the work on
 * ThreadPoolUtils, the result on the main thread unless IIsViewActive says the view is gone.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ADAsyncTask {
    private IPreExecute mPreExecute;
    private IDoInBackground mDoInBackground;
    private IPostExecute mPostExecute;
    private IIsViewActive mViewActive;

    public static ADAsyncTask newBuilder() {
        return new ADAsyncTask();
    }

    public ADAsyncTask setPreExecute(IPreExecute preExecute) {
        mPreExecute = preExecute;
        return this;
    }

    public ADAsyncTask setDoInBackground(IDoInBackground doInBackground) {
        mDoInBackground = doInBackground;
        return this;
    }

    public ADAsyncTask setPostExecute(IPostExecute postExecute) {
        mPostExecute = postExecute;
        return this;
    }

    public ADAsyncTask setViewActive(IIsViewActive viewActive) {
        mViewActive = viewActive;
        return this;
    }

    public void start() {
        if (mPreExecute != null) mPreExecute.onPreExecute();
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // No params are passed; a null array avoids the bridge method's cast.
                final Object result = mDoInBackground == null ? null
                        : mDoInBackground.doInBackground(null, (Object[]) null);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewActive != null && !mViewActive.isViewActive()) return;
                        if (mPostExecute != null) mPostExecute.onPostExecute(result);
                    }
                });
            }
        });
    }
}
