/*
 * Computes an HMAC-MD5 over a byte array with a string key encoded as UTF-8, returning the raw MAC
 * or its lowercase hex form. Any exception, including one from a null key, yields an empty array
 * and so an empty hex string.
 */
package com.garsavik.foundation.util.httputil.security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class HmacMd5Helper {
    private static final String HMAC_MD5 = "HmacMD5";//加密方式
    public static byte[] hmacMd5(byte[] inputText, String key) {

        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            Mac mac = Mac.getInstance(HMAC_MD5);
            SecretKeySpec secret = new SecretKeySpec(keyBytes, HMAC_MD5);
            mac.init(secret);
            return mac.doFinal(inputText);
        } catch (Exception e) {
            // 签名失败时返回空数组
        }
        return new byte[0];
    }

    /**
     * 返回签名 16进制编码后字符串
     *
     */
    public static String hmacMd5Hex(byte[] inputText, String key) {
        return String.valueOf(Hex.encodeHex(hmacMd5(inputText, key)));
    }
}
