// Stand-in for the GDT ad SDK: MD5 of a string as lowercase hex.
package com.qq.e.comm.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
