package com.ixdetro.polymers.ads.platform.selfad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.polymers.ads.ADTool;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the project's house ads from the ad config key "pos_ad_self_android" (a JSON array of
 * SelfDataRef objects). Each load hands out the next ones in turn, starting at the given index.
 */
public class SelfNativeAD {
    private static final String KEY_SELF_AD = "pos_ad_self_android";
    private ADListener mListener;
    private int mIndex;

    public SelfNativeAD(@NonNull Context context, int startIndex) {
        mIndex = startIndex;
    }

    public void setListener(ADListener listener) {
        mListener = listener;
    }

    /**
     * Reports up to count ads, or a failure when the config holds none.
     */
    public void loadAD(int count) {
        List<SelfDataRef> refs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(ADTool.getADTool().getManager().getConfig().get(KEY_SELF_AD));
            int size = array.length();
            for (int i = 0; i < Math.min(count, size); i++) {
                refs.add(new SelfDataRef(array.getJSONObject((mIndex + i) % size)));
            }
            if (size > 0) mIndex = (mIndex + refs.size()) % size;
        } catch (Exception e) {
            refs.clear();
        }
        if (mListener == null) return;
        if (refs.isEmpty()) {
            mListener.onAdFailed(-1, "no self ad in config");
        } else {
            mListener.onAdLoad(refs);
        }
    }

    public interface ADListener {
        void onAdLoad(List<SelfDataRef> refs);

        void onAdFailed(int statusCode, @NonNull String desc);
    }
}
