/*
 * Re-sends a request while its response is unsuccessful, up to maxRetry extra attempts per call,
 * and returns the last response.
 */
package com.garsavik.foundation.util.httputil;

import com.garsavik.foundation.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RetryInterceptor
 */
public class RetryInterceptor implements Interceptor {
    /**
     * 最大重试次数
     **/
    public int maxRetry;
    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 已经重试的次数, counted per call
        int retryNum = 0;
        Logger.v("RetryInterceptor","retryNum="+retryNum);
        Response response = chain.proceed(request);//执行请求
        // With maxRetry 2 and a server that answers 500 every time, the request is sent three
        // times and the third 500 is returned; an IOException from proceed escapes without a
        // retry.
        while (!response.isSuccessful() && retryNum < maxRetry) {//请求失败执行重试
            retryNum++;
            Logger.v("RetryInterceptor","retryNum="+retryNum);
            // Closing the discarded response frees its connection before the next attempt.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
