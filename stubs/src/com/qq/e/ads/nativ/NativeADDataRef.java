// Stand-in for the GDT ad SDK: one placeholder native ad; exposure and clicks are only logged.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeADDataRef {
    /** A small solid grey PNG. */
    private static final String PLACEHOLDER_IMAGE =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOYsGQdEDFAKAA0TgeJhQ4NvwAAAABJRU5ErkJggg==";
    private final String title;
    private final String desc;

    NativeADDataRef(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return PLACEHOLDER_IMAGE;
    }

    public String getIconUrl() {
        return "";
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public boolean isAPP() {
        return false;
    }

    public void onExposured(View view) {
        Log.i("GDT", "exposure: " + title);
    }

    public void onClicked(View view) {
        Log.i("GDT", "click: " + title);
    }
}
