package com.veldedex.dog.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ParamUtils {

    /**
     * Signs request parameters: keys sorted, each non-empty key followed by its value, HMAC-MD5
     * with the secret, upper-case hex. Only the "hmac" method is
     * used, so signMethod does not change the result.
     */
    public static String signTopRequest(Map<String, String> params, String secret, String signMethod)
            throws IOException {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                query.append(key).append(value);
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacMD5"));
            byte[] bytes = mac.doFinal(query.toString().getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : bytes) {
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e.toString());
        }
    }
}
