/*
 * Reads one house ad from a JSONObject with optString, so a missing field becomes "" and never
 * null. Images come from an "images" array; when it is missing or not an array, the list stays
 * empty.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One house ad of the ad config: {"title","desc","icon","images":[...],"link"}.
 */
public class SelfDataRef {
    public final String title;
    public final String desc;
    public final String icon;
    public final List<String> images = new ArrayList<>();
    public final String link;

    public SelfDataRef(JSONObject json) {
        title = json.optString("title");
        desc = json.optString("desc");
        icon = json.optString("icon");
        link = json.optString("link");
        JSONArray array = json.optJSONArray("images");
        // The null check sits in the loop condition, so an absent array gives zero rounds; entries
        // that are not strings are converted by optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(array.optString(i));
        }
    }
}
