/*
 * Starts a ColaDogApplication subclass as the test application and checks what its start sets up:
 * hosts, the OkHttp client, Fresco, the analytics first-start event, the country lookup, and the
 * active and status reports sent to the test server. It also checks that a later launch, another
 * process and a build without a channel set up or send nothing more.
 */
package com.garsavik.foundation.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garsavik.ColaDog.base.ColaDogApplication;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.fresco.FrescoConfig;
import com.garsavik.foundation.util.httputil.RetryInterceptor;
import com.garsavik.foundation.util.tj.BlhTjUtil;
import com.garsavik.stubs.LocalServer;
import com.garsavik.testing.AppTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

@Config(application = BaseApplicationTest.App.class)
public class BaseApplicationTest extends AppTestBase {
    /** The real app, started as in a fresh process (statics survive tests); SOCIAL_HOST on plain http. */
    public static class App extends ColaDogApplication {
        @Override
        protected void settingConfigHost() {
            // Runs the app's own host setup first, then clears the ConfigManager singleton and the
            // recorded analytics events so this start is seen afresh.
            super.settingConfigHost();
            ReflectionHelpers.setStaticField(ConfigManager.class, "cfgInstance", null);
            ThinkingAnalyticsSDK.events.clear();
            com.garsavik.foundation.config.Config.SOCIAL_HOST = "http://uc.vendor.example";
        }
    }

    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @After
    public void restoreHost() {
        // Puts the https host back after each test, because the App start switched it to http.
        com.garsavik.foundation.config.Config.SOCIAL_HOST = "https://uc.vendor.example";
    }

    /**
     * Counts the blh_first_app_start events recorded by the analytics class.
     */
    private static long firstStarts() {
        return ThinkingAnalyticsSDK.events.stream().filter(e -> e.name.equals("blh_first_app_start")).count();
    }

    @Test
    public void startSetsUpClientFrescoAnalyticsAndCountry() throws Exception {
        assertEquals("http://api.example:8081", com.garsavik.foundation.config.Config.DATA_HOST);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The read timeout is 3000 ms, and the RetryInterceptor comes first in the chain.
        assertEquals(3000, client.readTimeoutMillis());
        assertTrue(client.interceptors().get(0) instanceof RetryInterceptor);
        assertTrue(Fresco.hasBeenInitialized());
        // 2048L << 20 is 2048 MiB, that is 2,147,483,648 bytes.
        assertEquals(2048L << 20, FrescoConfig.getDefaultImagePipelineConfig(app).getMainDiskCacheConfig().getDefaultSizeLimit());
        assertEquals(1, firstStarts());
        assertEquals("official", ThinkingAnalyticsSDK.events.get(0).properties.getString("channel"));
        // The country lookup ends asynchronously, so the test waits for it.
        waitFor(() -> "US".equals(BaseApplication.getCountry().get("country")));
    }

    @Test
    public void laterLaunchTracksNoFirstStartAndOtherProcessSetsNothingUp() {
        // A second launch and a fresh analytics init record no further first start.
        CommonUtil.onAppLaunched(app);
        BlhTjUtil.init(app);
        assertEquals(1, firstStarts());
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        // onCreate runs again with the only running process named ":push". The launch count stays
        // at 2, one from the start and one from onAppLaunched, so that process counts no launch.
        app.onCreate();
        assertEquals(2, CommonUtil.getLaunchedCount(app));
    }

    @Test
    public void firstLaunchReportsActiveAndStatusOnceOnly() {
        settle(); // the start has sent both reports
        List<LocalServer.Received> active = server.requests("/cpa/active");
        List<LocalServer.Received> status = server.requests("/api/r/a");
        // The latest status report carries opType ACTIVED and a launch count of 1.
        assertEquals("official", active.get(active.size() - 1).json().getString("channelName"));
        JSONObject report = status.get(status.size() - 1).json();
        assertEquals("ACTIVED", report.getString("opType"));
        assertEquals(1, report.getJSONObject("userInfo").getIntValue("launchedCount"));
        server.clearRequests();
        // After another launch, calling both reports again sends nothing, so each goes out once
        // only.
        CommonUtil.onAppLaunched(app);
        app.reportActiveToAds();
        app.reportBlhStatus();
        settle();
        assertTrue(server.requests("/cpa/active").isEmpty() && server.requests("/api/r/a").isEmpty());
    }

    @Test
    public void buildWithoutChannelReportsNothing() {
        settle();
        server.clearRequests();
        // Removing UMENG_CHANNEL from the package metadata leaves the app with no channel, and
        // both reports then send nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("UMENG_CHANNEL");
        app.reportActiveToAds();
        app.reportBlhStatus();
        settle();
        assertTrue(server.requests("/cpa/active").isEmpty() && server.requests("/api/r/a").isEmpty());
    }
}
