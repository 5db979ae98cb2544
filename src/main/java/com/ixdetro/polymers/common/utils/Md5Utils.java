/*
 * Computes the MD5 digest of a string as lowercase hexadecimal, either all 32 characters or the
 * 16-character middle slice. Both entry points hash the string's bytes in the platform default
 * charset. They return an empty string if MD5 is unavailable, and a null input throws
 * NullPointerException.
 */
package com.ixdetro.polymers.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * MD5 signature - 32
     */
    public static String encode32MD5(String pwd) {
        String encode = "";
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(pwd.getBytes());
            encode = toHexString32(md5Digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * MD5 signed - 16
     */
    public static String encode16MD5(String pwd) {
        String encode = "";
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(pwd.getBytes());
            encode = toHexString16(md5Digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encode;
    }

    private static String toHexString32(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Each byte becomes two hex characters, so a 16-byte MD5 digest needs capacity 32.
        StringBuilder ret = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0–255 before radix-16 conversion. For
            // example, byte -1 becomes 255, which is "ff".
            String hex = Integer.toString(b & 0xFF, 0x10);
            // Values below 16 give a single digit, so 10 becomes "a" and is padded to "0a" to keep
            // every byte two characters wide.
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    private static String toHexString16(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder ret = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            String hex = Integer.toString(b & 0xFF, 0x10);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            ret.append(hex);
        }
        // Characters 8 to 23 of the 32-character string correspond to digest bytes 4 through 11.
        return ret.toString().substring(8, 24);
    }


}
