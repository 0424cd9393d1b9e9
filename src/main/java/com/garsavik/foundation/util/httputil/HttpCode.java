package com.garsavik.foundation.util.httputil;

/**
 * HttpCode
 */
public class HttpCode {
    /**
     * These are codes defined by the app, not HTTP status codes. SERVER_ERR is also what HttpUtil
     * answers when a request's parameters cannot be signed.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int SUCCESS = 0;
    public static final int SERVER_ERR = -4;
}
