// Stand-in for the iFlytek ad SDK: one placeholder native ad; exposure and clicks are only logged.
package com.iflytek.voiceads;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeADDataRef {
    /** A small solid grey PNG. */
    private static final String PLACEHOLDER_IMAGE =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOYsGQdEDFAKAA0TgeJhQ4NvwAAAABJRU5ErkJggg==";
    private final String title;
    private final String subTitle;
    private boolean exposured;

    NativeADDataRef(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return PLACEHOLDER_IMAGE;
    }

    public String getIcon() {
        return "";
    }

    public List<String> getImgUrls() {
        return new ArrayList<>();
    }

    public String getAdtype() {
        return "redirect";
    }

    public boolean isExposured() {
        return exposured;
    }

    public void onExposured(View view) {
        exposured = true;
        Log.i("IFLY", "exposure: " + title);
    }

    public void onClicked(View view) {
        Log.i("IFLY", "click: " + title);
    }
}
