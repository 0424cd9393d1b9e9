package com.garsavik.foundation.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garsavik.ColaDog.base.ColaDogApplication;
import com.garsavik.ad.AdManager;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.foundation.util.httputil.RetryInterceptor;
import com.garsavik.foundation.util.tj.BlhTjUtil;
import com.garsavik.testing.AppTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@Config(application = BaseApplicationTest.App.class)
public class BaseApplicationTest extends AppTestBase {
    /** The real app, started as in a fresh process (statics survive tests); SOCIAL_HOST on plain http. */
    public static class App extends ColaDogApplication {
        @Override
        protected void settingConfigHost() {
            super.settingConfigHost();
            ReflectionHelpers.setStaticField(ConfigManager.class, "cfgInstance", null);
            ThinkingAnalyticsSDK.events.clear();
            com.garsavik.foundation.config.Config.SOCIAL_HOST = "http://uc.vendor.example";
        }
    }

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @After
    public void restoreHost() {
        com.garsavik.foundation.config.Config.SOCIAL_HOST = "https://uc.vendor.example";
    }

    private static long firstStarts() {
        return ThinkingAnalyticsSDK.events.stream().filter(e -> e.name.equals("blh_first_app_start")).count();
    }

    private static void settle() {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpClientFrescoAnalyticsCountryAndOnlineConfig() throws Exception {
        assertEquals("http://api.example:8081", com.garsavik.foundation.config.Config.DATA_HOST);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        assertEquals(3000, client.readTimeoutMillis());
        assertTrue(client.interceptors().get(0) instanceof RetryInterceptor);
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals(1, firstStarts());
        assertEquals("official", ThinkingAnalyticsSDK.events.get(0).properties.getString("channel"));
        waitFor(() -> "US".equals(BaseApplication.getCountry().get("country")));
        waitFor(() -> AdManager.getInstance().getBannerDelaySeconds() == 5);
        File saved = new File(LFFileUtil.getResourcePath(), "com.garsavik.kelegou.android.config.json");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").replace(" ", "").contains("\"SplashInterval\":\"30\""));
    }

    @Test
    public void laterLaunchTracksNoFirstStartAndOtherProcessSetsNothingUp() {
        CommonUtil.onAppLaunched(app);
        BlhTjUtil.init(app);
        assertEquals(1, firstStarts());
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        app.onCreate();
        assertEquals(2, CommonUtil.getLaunchedCount(app));
    }

    @Test
    public void firstLaunchReportsActiveAndStatusOnceOnly() {
        settle();
        server.clearRequests();
        app.reportActiveToAds();
        app.reportBlhStatus();
        waitFor(() -> server.requests("/cpa/active").size() == 1 && server.requests("/api/r/a").size() == 1);
        assertEquals("official", server.requests("/cpa/active").get(0).json().getString("channelName"));
        JSONObject status = server.requests("/api/r/a").get(0).json();
        assertEquals("ACTIVED", status.getString("opType"));
        assertEquals(1, status.getJSONObject("userInfo").getIntValue("launchedCount"));
        CommonUtil.onAppLaunched(app);
        app.reportActiveToAds();
        app.reportBlhStatus();
        settle();
        assertEquals(1, server.requests("/cpa/active").size());
        assertEquals(1, server.requests("/api/r/a").size());
    }

    @Test
    public void buildWithoutChannelReportsNothing() {
        settle();
        server.clearRequests();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("UMENG_CHANNEL");
        app.reportActiveToAds();
        app.reportBlhStatus();
        settle();
        assertTrue(server.requests("/cpa/active").isEmpty() && server.requests("/api/r/a").isEmpty());
    }
}
