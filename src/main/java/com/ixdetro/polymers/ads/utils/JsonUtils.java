package com.ixdetro.polymers.ads.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the config's JSON strings; null or bad input gives an empty result.
 */
public class JsonUtils {

    /**
     * A JSON array as the string of each element.
     */
    public static List<String> getList(String json) {
        List<String> list = new ArrayList<>();
        if (json == null) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            LogUtils.w("not a json array:" + json);
        }
        return list;
    }

    /**
     * A JSON object as key -> value string.
     */
    public static Map<String, String> getKeyMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) return map;
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            LogUtils.w("not a json object:" + json);
        }
        return map;
    }
}
