/*
 * Builds signed request URLs. The URL gets a time and token query pair, and the JSON body is
 * HMAC'd with that full URL as key. The hex result is HMAC'd again with the secret key the token
 * agent maps to the token. The time is the device clock corrected by an offset kept in shared
 * preferences, which setServerTime writes and getTime reads.
 */
package com.garsavik.foundation.util.httputil.security;

import com.alibaba.fastjson.JSON;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.foundation.util.httputil.security.token.TokenFactory;

public class SecurityUtils {

    /**
     * Picks '&' or '?' by whether the URL already has a query, and appends the token value as is,
     * without URL encoding.
     */
    public static final String getUrlParams(String url, String secret) {
        boolean contains = url.contains("?");
        if (contains) {
            return url + "&__se_time=" + getTime() + "&__se_token=" + secret;
        } else {
            return url + "?__se_time=" + getTime() + "&__se_token=" + secret;
        }
    }

    public static final String getSignatureUrl(String url, Object obj, String secret) {
        String json = JSON.toJSONString(obj);
        return getSignatureUrl(url,json,secret);
    }

    /**
     * On any exception the result stays an empty string. An unknown token gives a null key, which
     * hmacMd5 turns into an empty signature.
     */
    public static final String getSignatureUrl(String url, String json, String secret) {
        String result = "";
        try {
            // baseUrl is built once, so the URL used as the HMAC key and the returned URL carry
            // the same timestamp.
            String baseUrl = getUrlParams(url, secret);
            byte[] inputText = json.getBytes("UTF-8");
            String secretKeys = getSecretKey(secret);
            String signature = HmacMd5Helper.hmacMd5Hex(inputText, baseUrl);
            String signature2 = HmacMd5Helper.hmacMd5Hex(signature.getBytes("UTF-8"), secretKeys);
            result = baseUrl + "&__se_signature=" + signature2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final long getTime() {
        long serverTime = (Long) SPUtil.getParam(BaseApplication.getContext(), "http_security_error_time", 0L);
        return  System.currentTimeMillis() - serverTime;
    }

    /**
     * Stores local minus server time. For example, local 1000 and server 900 store 100, so a later
     * local 1500 makes getTime return 1400.
     */
    public static final void setServerTime(long serverTime) {
        long httpSecurityErrorTime = System.currentTimeMillis() - serverTime;
        SPUtil.setParam(BaseApplication.getContext(), "http_security_error_time", httpSecurityErrorTime);
    }

    public static final String  getSecretKey(String token){
        return TokenFactory.getTokenAgent().getSecretKey(token);
    }

}
