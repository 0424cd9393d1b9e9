/*
 * Wraps OkHttpUtils GET and JSON POST requests and turns each outcome into one HttpCallBack call,
 * carrying the parsed object, a code from HttpCode and a message. The public entry points differ
 * only in how they prepare the URL and body: plain, signed by appending
 * SecurityUtils.getSignatureUrl to the URL, or with the body passed through
 * QzkkUtil.getVideoMinfo. Objects are serialised to JSON with fastjson first. Every request path
 * ends in request, which tags the call for cancel, and MyCallback then parses the body with the
 * caller's TypeReference. An empty body, a null reference or a failed parse all reach the caller
 * as SERVER_ERR with a null object.
 */
package com.garsavik.foundation.util.httputil;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garsavik.foundation.R;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.QzkkUtil;
import com.garsavik.foundation.util.httputil.security.SecurityUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * HttpUtil
 */
public class HttpUtil {
    /**
     * This token is used whenever a security overload is called without one.
     */
    private static final String DEFAULT_TOKEN = "YOUR_DEFAULT_TOKEN";
    /**
     * These selectors are passed to request, which sends GET for GET and a POST for any other
     * value.
     */
    private static final short GET = 1;
    private static final short POST = 2;

    private HttpUtil() {

    }

    /**
     * String get 原生请求
     */
    public static void requestStringGet(Object tag, String url, HttpCallBack<String> callBack) {
        // The anonymous subclass captures String as its type argument, so fastjson turns the body
        // into a String.
        requestGet(tag, url, callBack, new TypeReference<String>() {
        });
    }

    /**
     * String post 原生请求
     */
    public static void requestStringPost(Object tag, String url, String json, HttpCallBack<String> callBack) {
        requestPost(tag, url, json, callBack, new TypeReference<String>() {
        });

    }

    /**
     * get数据请求//url 安全处理
     */
    public static <T> void requestGetWithSecurity(Object tag, String url, String secParams, final HttpCallBack<T> callBack, TypeReference reference) {
        requestGetWithSecurity(tag, url, secParams, callBack, reference, DEFAULT_TOKEN);
    }

    /**
     * get数据请求//url 安全处理
     */
    public static <T> void requestGetWithSecurity(Object tag, String url, String secParams, final HttpCallBack<T> callBack, TypeReference reference, String token) {
        // GET sends no body, so the signature covers an empty body. An empty result ends the
        // request with SERVER_ERR before any request is made.
        String signatureUrl = SecurityUtils.getSignatureUrl(secParams, "", token);
        if (TextUtils.isEmpty(signatureUrl)) {
            callBack.onResponse(null, HttpCode.SERVER_ERR, "参数不正确");
            return;
        }
        Logger.d("security_log", "signatureUrl:" + signatureUrl);
        // The signature string is appended directly, with no separator added, so the url must
        // already end where the signature is meant to follow.
        url = url + signatureUrl;
        requestGet(tag, url, callBack, reference);
    }

    /**
     * post body 发送实体类的数据
     * post数据请求//数据安全处理
     */

    public static <T> void requestPostWithSecurity(Object tag, String url, String secParams, Object body, final HttpCallBack<T> callBack, TypeReference reference) {
        String json = JSON.toJSONString(body);
        requestPostWithSecurity(tag, url, secParams, json, callBack, reference);

    }

    /**
     * post数据请求//数据安全处理
     */
    public static <T> void requestPostWithSecurity(Object tag, String url, String secParams, String body, final HttpCallBack<T> callBack, TypeReference reference) {
        requestPostWithSecurity(tag, url, secParams, body, callBack, reference, DEFAULT_TOKEN);
    }


    public static <T> void requestPostWithSecurity(Object tag, String url, String secParams, Object body, final HttpCallBack<T> callBack, TypeReference reference, String token) {
        String json = JSON.toJSONString(body);
        requestPostWithSecurity(tag, url, secParams, json, callBack, reference, token);
    }

    public static <T> void requestPostWithSecurity(Object tag, String url, String secParams, String body, final HttpCallBack<T> callBack, TypeReference reference, String token) {
        // The body string signed here is the same string posted below, so the signature covers
        // exactly the text that is sent.
        String signatureUrl = SecurityUtils.getSignatureUrl(secParams, body, token);
        if (TextUtils.isEmpty(signatureUrl)) {
            callBack.onResponse(null, HttpCode.SERVER_ERR, "参数不正确");
            return;
        }
        Logger.d("security_log", "signatureUrl:" + signatureUrl);
        url = url + signatureUrl;
        requestPost(tag, url, body, callBack, reference);
    }

    /**
     * post数据请求//加密请求
     * bodyData,要加密的数据
     */
    public static <T> void requestPostSecCrypt(Object tag, String url, String url_param, String bodyData, final HttpCallBack<T> callBack, TypeReference reference) {

        // Only url_param is checked; an empty bodyData is still passed to QzkkUtil.getVideoMinfo
        // and sent.
        if (TextUtils.isEmpty(url_param)) {
            callBack.onResponse(null, HttpCode.SERVER_ERR, "参数不正确");
            return;
        }
        // The QzkkUtil.getVideoMinfo result, not the original JSON, becomes the POST body; the
        // debug log prints both.
        String cryptJson = QzkkUtil.getVideoMinfo(bodyData);
        Logger.d("security_log", "data:" + bodyData + "\ncryptJson:" + cryptJson);
        url = url + url_param;
        requestPost(tag, url, cryptJson, callBack, reference);

    }

    /**
     * post数据请求//加密请求
     * bodyData,要加密的数据
     */
    public static <T> void requestPostSecCrypt(Object tag, String url, String url_param, Object body, final HttpCallBack<T> callBack, TypeReference reference) {
        String json = JSON.toJSONString(body);
        requestPostSecCrypt(tag, url, url_param, json, callBack, reference);
    }


    /**
     * A null body returns without calling callBack, so the caller receives no response at all,
     * unlike the security variants, which answer SERVER_ERR.
     */
    public static <T> void requestPost(Object tag, String url, Object body, final HttpCallBack<T> callBack, TypeReference reference) {
        if (body == null) {
            return;
        }
        String json = JSON.toJSONString(body);
        // The json variable is typed as String, so this call resolves to the String overload and
        // the JSON is not serialised a second time into a quoted string.
        requestPost(tag, url, json, callBack, reference);
    }

    /**
     * 可以传递一个TypeReference<Entity> 处理想要生成的对象<br>
     * reference 配合泛型T使用来返回需要的类型<br>
     * tips: 当需要的是string类型时，需要传递 <code>TypeReference<String></code>来处理<br>
     * error:</br>
     * incorrect:public static <T> void requestGet(String url, final HttpCallBack<T> callBack, TypeReference<String> reference)
     * <p>
     * callBack 主线程回调
     */
    public static <T> void requestGet(Object tag, String url, final HttpCallBack<T> callBack, TypeReference reference) {
        // GET passes a null json, which request reads only on the POST branch.
        request(GET, tag, url, null, callBack, reference);
    }

    /**
     * 可以传递一个TypeReference<Entity> 处理想要生成的对象<br>
     * reference 配合泛型T使用来返回需要的类型<br>
     * tips: 当需要的是string类型时，需要传递 <code>TypeReference<String></code>来处理<br>
     * error:</br>
     * incorrect:public static <T> void requestPost(String url, String json, final HttpCallBack<T> callBack, TypeReference<String> reference)
     * <p>
     * callBack 主线程回调
     */
    public static <T> void requestPost(Object tag, String url, String json, final HttpCallBack<T> callBack, TypeReference reference) {
        request(POST, tag, url, json, callBack, reference);
    }

    /**
     * method GET sends a GET; any other value is sent as a JSON POST. Being synchronized only
     * serialises building and queuing the request, not running it.
     */
    private static synchronized <T> void request(final short method, Object tag, String url, String json, final HttpCallBack<T> callBack, TypeReference reference) {
        Logger.i("HTTP_REQUEST_URL:", url);
        OkHttpRequestBuilder requestBuilder;
        if (method == GET) {
            requestBuilder = OkHttpUtils.get();
        } else {
            Logger.json("HTTP_REQUEST_JSON:", json);
            requestBuilder = OkHttpUtils
                    .postString()
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json);
        }
        // The tag lets cancel(tag) drop every request that shares it, for example all requests
        // started for one screen.
        requestBuilder.tag(tag)
                .url(url)
                .build()
                .execute(new MyCallback(callBack, reference));
    }

    /**
     * parseNetworkResponse's result goes to onResponse, which the class docs above describe as the
     * main-thread callback. Transport failures go to onError instead, and onError chooses its code
     * from the device's connectivity.
     */
    private static class MyCallback<T> extends Callback<T> {
        private HttpCallBack<T> callBack;
        private TypeReference reference;

        public MyCallback(HttpCallBack<T> callBack, TypeReference reference) {
            this.callBack = callBack;
            this.reference = reference;
        }

        @Override
        public T parseNetworkResponse(Response response, int id) throws Exception {
            // string() reads the whole body into memory, and the body can be read only once.
            String bodyStr = response.body().string();
            // An empty body returns null early, and onResponse turns that into SERVER_ERR.
            if (TextUtils.isEmpty(bodyStr)) {
                return null;
            }
            Logger.json("HTTP_RES:", bodyStr == null ? "response is Null" : bodyStr);
            if (reference == null) {
                return null;
            }
            bodyStr.trim();
            // A parse failure is swallowed and returns null, so malformed JSON reaches the caller
            // as SERVER_ERR rather than through onError.
            try {
                // The cast is unchecked; if reference names a type other than T, the
                // ClassCastException appears later in the caller's code, not here.
                return (T) JSON.parseObject(bodyStr, reference);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Context context = BaseApplication.getContext();
            boolean state = CommonUtil.isNetworkConnected(context);
            Logger.e("HTTP_RES_ERROR:", e.getMessage());
            // Example: when the device is offline, the code is NETWORK_ERROR with the
            // http_network_error string. When it is online, the code is SERVER_ERR and the message
            // is the exception's own message, because the second connectivity check replaces the
            // resource string.
            int requestStat = state ? HttpCode.SERVER_ERR : HttpCode.NETWORK_ERROR;
            String msg = context.getString(state ? R.string.http_server_error : R.string.http_network_error);
            msg = CommonUtil.isNetworkConnected(BaseApplication.getContext()) ? e.getMessage() : msg;
            callBack.onResponse(null, requestStat, msg);
        }

        @Override
        public void onResponse(T responseT, int id) {
            if (callBack == null) {
                return;
            }
            // Any non-null parsed object counts as SUCCESS; no field of the payload is inspected.
            String msg = BaseApplication.getContext().getString(responseT == null ? R.string.http_server_error : R.string.http_success);
            int requestStat = responseT == null ? HttpCode.SERVER_ERR : HttpCode.SUCCESS;
            callBack.onResponse(responseT, requestStat, msg);
        }
    }


    /**
     * requestStat holds one of HttpCode's values, and responseT is null whenever requestStat is
     * not SUCCESS.
     */
    public interface HttpCallBack<T> {
        void onResponse(T responseT, int requestStat, String msg);
    }


    /**
     * 打点日志
     *
     * @param userInfo 上传信息
     */
    public static void logUserInfo(String userInfo) {
        String logUrl = "http://log.kidapp.example/index.html?c=";
        // userInfo is appended to the query without URL encoding.
        String url = logUrl + userInfo;
        // The object returned by BaseApplication.getContext() serves as the tag, and the empty
        // callback ignores the outcome.
        requestStringGet(BaseApplication.getContext(), url, new HttpCallBack<String>() {
            @Override
            public void onResponse(String responseT, int requestStat, String msg) {

            }
        });
    }

    /**
     * 取消请求
     */
    public static void cancel(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }
}
