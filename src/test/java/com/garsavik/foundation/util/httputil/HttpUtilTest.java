/*
 * Exercises HttpUtil against the local server. It covers plain GET and POST bodies parsed into
 * generic beans through TypeReference, and signed calls that add token, time and signature
 * parameters. It also checks the round trip of QzkkUtil's encoding and the status codes for server
 * errors and for no network. Callbacks reach the main looper from OkHttp's threads, so each call
 * records into a Rec and the test waits on it.
 */
package com.garsavik.foundation.util.httputil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.promote.PromoteBean;
import com.garsavik.foundation.util.QzkkUtil;
import com.garsavik.foundation.util.httputil.security.token.TokenAgent;
import com.garsavik.stubs.LocalServer;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpUtilTest extends AppTestBase {
    private static final String CFG = "http://appcfg.vendor.example/com.garsavik.kelegou.android/";

    /**
     * Records one callback. stat starts at 99, a status no test expects back, so await can tell
     * whether onResponse has run.
     */
    static class Rec<T> implements HttpUtil.HttpCallBack<T> {
        T res;
        int stat = 99;
        String msg;

        @Override
        public void onResponse(T res, int stat, String msg) {
            this.res = res;
            this.stat = stat;
            this.msg = msg;
        }

        /**
         * Polls the main looper through waitFor until onResponse has replaced the 99. It fails
         * after 10 s and returns this, so assertions can chain on it.
         */
        Rec<T> await() {
            waitFor(() -> stat != 99);
            return this;
        }
    }

    /**
     * Gives the most recent request the server logged for the path; it throws if none was logged.
     */
    private static LocalServer.Received last(String path) {
        List<LocalServer.Received> all = server.requests(path);
        return all.get(all.size() - 1);
    }

    @Test
    public void getAndPostAreParsedIntoTheType() {
        settle(); // the start's report to /cpa/active has landed
        Rec<BaseArrayBean<JSONObject>> get = new Rec<>();
        HttpUtil.requestGet(this, Config.DATA_HOST + "/api/video/list?cateId=65", get,
                new TypeReference<BaseArrayBean<JSONObject>>() {});
        assertEquals(0, get.await().stat);
        assertEquals(3, get.res.getResult().size());
        assertNotNull(get.res.getResult().get(0).getString("url"));
        Rec<BaseObjectBean<String>> post = new Rec<>();
        HttpUtil.requestPost(this, Config.AD_HOST + "/cpa/active", "{\"a\":1}", post,
                new TypeReference<BaseObjectBean<String>>() {});
        assertEquals(0, post.await().stat);
        assertEquals("ok", post.res.getResult());
        // Reading the body back from the server's log shows that the JSON string was posted as
        // given.
        assertEquals(1, last("/cpa/active").json().getIntValue("a"));
    }

    @Test
    public void signedRequestsPassTheServersCheck() {
        Rec<BaseObjectBean<Map<String, String>>> get = new Rec<>();
        HttpUtil.requestGetWithSecurity(this, "http://uc.vendor.example", "/api/ipInfo?lang=en", get,
                new TypeReference<BaseObjectBean<Map<String, String>>>() {}, TokenAgent.UC_TOKEN);
        assertEquals(0, get.await().stat);
        assertEquals("US", get.res.getResult().get("country"));
        LocalServer.Received r = last("/api/ipInfo");
        assertEquals(TokenAgent.UC_TOKEN, r.param("__se_token"));
        assertTrue(Long.parseLong(r.param("__se_time")) > 0);
        // Only the signature's length is checked, not its value.
        assertEquals(32, r.param("__se_signature").length());
        Rec<JSONObject> post = new Rec<>();
        HttpUtil.requestPostWithSecurity(this, Config.AD_HOST, "/cpa/active", Collections.singletonMap("k", "v"),
                post, new TypeReference<JSONObject>() {}, TokenAgent.ADS_TOKEN);
        assertEquals(0, post.await().res.getIntValue("errorCode"));
    }

    @Test
    public void shortEncryptedBodiesRevert() {
        // Fifty rounds make it likely that many random steps are covered; a single bad round trip
        // fails the test.
        for (int n = 0; n < 50; n++) { // the step is random
            assertEquals("{\"a\":123}", QzkkUtil.revertVideoMinfo(QzkkUtil.getVideoMinfo("{\"a\":123}")));
        }
    }

    @Test
    public void errorsGiveMinusFourOnServerErrorAndMinusOneOffline() {
        // Clearing the log makes the request counts below start from zero.
        server.clearRequests();
        for (int call = 1; call <= 2; call++) { // each call is retried 3 times
            Rec<String> missing = new Rec<>();
            HttpUtil.requestStringGet(this, CFG + "missing.json", missing);
            assertEquals(HttpCode.SERVER_ERR, missing.await().stat);
            // Each call sends one try plus its retries, so the server has logged 4 requests after
            // call 1 and 8 after call 2.
            assertEquals(4 * call, server.requests("/com.garsavik.kelegou.android/missing.json").size());
        }
        Rec<BaseArrayBean<PromoteBean>> html = new Rec<>();
        HttpUtil.requestGet(this, CFG + "promote.html", html, new TypeReference<BaseArrayBean<PromoteBean>>() {});
        // An HTML page, where a JSON array bean is expected, also reports SERVER_ERR and passes no
        // parsed result.
        assertEquals(HttpCode.SERVER_ERR, html.await().stat);
        assertNull(html.res);
        Rec<String> noParam = new Rec<>();
        HttpUtil.requestPostSecCrypt(this, Config.AD_HOST, "", "{}", noParam, null);
        // No await is needed: with an empty path the status has already arrived by the time the
        // call returns.
        assertEquals(HttpCode.SERVER_ERR, noParam.stat);
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the next call must report NETWORK_ERROR together with the
        // offline message checked below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Rec<String> offline = new Rec<>();
        HttpUtil.requestStringGet(this, CFG + "missing.json", offline);
        assertEquals(HttpCode.NETWORK_ERROR, offline.await().stat);
        assertEquals("网络连接失败，请检查网络", offline.msg);
    }
}
