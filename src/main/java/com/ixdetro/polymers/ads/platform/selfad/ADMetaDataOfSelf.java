/*
 * Presents one house ad from SelfDataRef to the ad views. getImgUrl picks the image at the index
 * given to the constructor, and the other getters return the ref's fields as they are. No exposure
 * is reported, and a click opens the ad's link through an ACTION_VIEW intent.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.polymers.ads.data.ADMetaData;
import com.ixdetro.polymers.ads.utils.ContextUtils;
import com.ixdetro.polymers.ads.utils.LogUtils;

import java.util.List;

/**
 * A house ad; imgIndex picks which of its images is the main one. A click opens its link.
 */
public class ADMetaDataOfSelf extends ADMetaData {
    private final SelfDataRef mRef;
    private final int mImgIndex;

    public ADMetaDataOfSelf(@NonNull SelfDataRef ref, int imgIndex) {
        mRef = ref;
        mImgIndex = imgIndex;
    }

    @NonNull
    @Override
    public String getTitle() {
        return mRef.title;
    }

    @NonNull
    @Override
    public String getSubTitle() {
        return mRef.desc;
    }

    @NonNull
    @Override
    public String getImgUrl() {
        // An index past the end gives "": with two images, index 1 is the second URL and index 2
        // gives "".
        return mImgIndex < mRef.images.size() ? mRef.images.get(mImgIndex) : "";
    }

    @NonNull
    @Override
    public String getLogoUrl() {
        return mRef.icon;
    }

    @NonNull
    @Override
    public List<String> getImgUrls() {
        // Callers get the ref's own final list, so any change they make alters the ref as well.
        return mRef.images;
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public void handleView(@Nullable ViewGroup view) {
        // House ads report no exposure.
    }

    @Override
    public void handleClick(@Nullable ViewGroup view) {
        // Without a link a click is ignored and no intent is built.
        if (TextUtils.isEmpty(mRef.link)) return;
        // Falls back to the context from ContextUtils when no view is given.
        Context context = view != null ? view.getContext() : ContextUtils.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRef.link));
        // NEW_TASK is needed when starting an activity from a context that is not an activity,
        // such as that fallback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start, for example when no app handles the link, is logged and not passed
        // on.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "self";
    }
}
