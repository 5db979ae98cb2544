package com.calroza.adsdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers of the ad SDK.
 */
public class StringUtils {
    /**
     * Percent-encodes the characters outside ASCII (e.g. Chinese in a URL path) as UTF-8; the
     * rest of the string, including URL syntax, stays as it is.
     */
    public static String utf8Encode(String str) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c <= 0x7f) {
                sb.append(c);
            } else {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < str.length()) end++;
                sb.append(URLEncoder.encode(str.substring(i, end), "UTF-8"));
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
