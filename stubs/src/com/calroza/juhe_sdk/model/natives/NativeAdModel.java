// Stand-in for the juhe ad SDK: one placeholder native ad; display and clicks are only logged.
package com.calroza.juhe_sdk.model.natives;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAdModel {
    /** A small solid grey PNG. */
    private static final String PLACEHOLDER_IMAGE =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGOYsGQdEDFAKAA0TgeJhQ4NvwAAAABJRU5ErkJggg==";
    private final String title;
    private final String description;

    public NativeAdModel(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return PLACEHOLDER_IMAGE;
    }

    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    public boolean isApp() {
        return false;
    }

    public void onDisplay(View view) {
        Log.i("Juhe", "display: " + title);
    }

    public void onClick(View view) {
        Log.i("Juhe", "click: " + title);
    }
}
