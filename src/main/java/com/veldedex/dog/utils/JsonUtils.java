/*
 * Provides lenient getters that read one typed value from an org.json JSONObject and return a
 * fixed fallback when the key is absent, plus asset loading and Gson mapping to a class. A key
 * that is present but holds a value org.json can't read as the requested type makes the getter
 * throw. getArray is the exception: it swallows that case.
 */
package com.veldedex.dog.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析JSON通用方法
 */
public class JsonUtils {

    /**
     * 根据key获取JSON对象中的String值，如果不存在，则返回空字符串
     */
    public static String getString(String key, JSONObject jsonObject) throws Exception {
        String jString = "";

        if (jsonObject.has(key)) {
            if (key == null) {
                return "";
            }
            jString = jsonObject.getString(key);
        }

        return jString;
    }

    /**
     * 根据key获取JSON对象中的Int值，如果为空，则赋值为默认的-1
     */
    public static int getInt(String key, JSONObject jsonObject) throws Exception {
        // -1 marks a missing key, so callers can't tell it apart from a stored -1.
        int jInt = -1;

        if (jsonObject.has(key)) {
            jInt = jsonObject.getInt(key);
        }

        return jInt;
    }

    public static JSONArray getArray(String key, JSONObject jsonObject) throws Exception {
        JSONArray jArray = new JSONArray();

        // There are three possible results: the stored array, a new empty array when the value
        // isn't an array, and null when the key is missing.
        if (jsonObject.has(key)) {
            try {
                jArray = jsonObject.getJSONArray(key);
                return jArray;
            } catch (Throwable e) {
                // 解析失败时返回空数组
            }
        } else {
            return null;
        }
        return jArray;
    }

    public static double getDouble(String key, JSONObject jsonObject) throws Exception {
        // A missing key gives 0 here and in getLong, and false in getBoolean.
        double jDouble = 0;

        if (jsonObject.has(key)) {
            jDouble = jsonObject.getDouble(key);
        }

        return jDouble;
    }

    public static long getLong(String key, JSONObject jsonObject) throws Exception {
        long jLong = 0;

        if (jsonObject.has(key)) {
            jLong = jsonObject.getLong(key);
        }

        return jLong;
    }

    public static boolean getBoolean(String key, JSONObject jsonObject) throws Exception {
        boolean jBoolean = false;

        if (jsonObject.has(key)) {
            jBoolean = jsonObject.getBoolean(key);
        }

        return jBoolean;
    }


    public static String getJson(Context context, String fileName){
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName),"utf-8"));
            String jsonStr;
            // Lines are joined with no separator because readLine drops line breaks; on
            // IOException the text read so far is returned.
            while ((jsonStr = br.readLine()) != null) {
                sb.append(jsonStr);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static <T> T JsonToObject(String result, Class<T> clazz){
        Gson gson = new Gson();
        // A new Gson is made per call, and JSON that doesn't match clazz makes fromJson throw.
        return gson.fromJson(result, clazz);
    }

}
