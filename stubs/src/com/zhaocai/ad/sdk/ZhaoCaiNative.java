// Stand-in for the ZhaoCai ad SDK: one placeholder native ad; exposure and clicks are only logged.
package com.zhaocai.ad.sdk;

import android.util.Log;
import android.view.View;

public class ZhaoCaiNative {
    /** A small solid grey PNG. */
    private static final String PLACEHOLDER_IMAGE =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOYsGQdEDFAKAA0TgeJhQ4NvwAAAABJRU5ErkJggg==";
    private final String title;
    private final String desc;

    ZhaoCaiNative(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return PLACEHOLDER_IMAGE;
    }

    public String getIconUrl() {
        return "";
    }

    public boolean isApp() {
        return false;
    }

    public void onExposure(View view) {
        Log.i("ZhaoCai", "exposure: " + title);
    }

    public void onClick(View view) {
        Log.i("ZhaoCai", "click: " + title);
    }
}
