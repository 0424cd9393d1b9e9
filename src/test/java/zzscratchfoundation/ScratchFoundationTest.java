package zzscratchfoundation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.garsavik.ColaDog.base.ColaDogApplication;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.InfoUtil;
import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.foundation.util.QzkkUtil;
import com.garsavik.stubs.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config.*;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ScratchFoundationTest.App.class)
public class ScratchFoundationTest {
    static LocalServer server;
    static {
        try { server = new LocalServer().start().useAsProxy(); } catch (Exception e) { throw new RuntimeException(e); }
    }
    public static class App extends ColaDogApplication {
        @Override protected void settingConfigHost() { super.settingConfigHost(); Config.SOCIAL_HOST = "http://uc.vendor.example"; }
    }
    @AfterClass public static void stop() { server.stop(); }

    @Test public void all() throws Exception {
        BaseApplication app = (BaseApplication) org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals("com.garsavik.kelegou.android", CommonUtil.getProcessName(app, Process.myPid()));
        assertNotNull(BaseApplication.getContext());
        assertEquals(1, CommonUtil.getLaunchedCount(app));
        System.out.println("basePath=" + LFFileUtil.getBasePath() + " res=" + LFFileUtil.getResourcePath());
        System.out.println("channel=" + CommonUtil.getChannel(app) + " ver=" + CommonUtil.getVersionName(app) + "/" + CommonUtil.getVersionCode(app) + " name=" + CommonUtil.getAppName(app));
        System.out.println("common=" + CommonUtil.getCommonString(app));
        System.out.println("device=" + com.alibaba.fastjson.JSON.toJSONString(InfoUtil.getDeviceInfo()));
        System.out.println("user=" + com.alibaba.fastjson.JSON.toJSONString(InfoUtil.getUserInfo(app)));
        System.out.println("net=" + CommonUtil.isNetworkConnected(app) + " wifi=" + CommonUtil.isWifi(app));
        String s = "/video/2016/20161214/VIDEO_1084181345_1084181345_0.mp4";
        assertEquals(s, QzkkUtil.revertVideoMinfo(QzkkUtil.getVideoMinfo(s)));
        for (int i = 0; i < 50 && server.requests("/com.garsavik.kelegou.android/com.garsavik.kelegou.android.config.json").isEmpty(); i++) Thread.sleep(100);
        System.out.println("before idle SplashInterval=" + ConfigManager.getInstance(app).getConfigParams("SplashInterval"));
        for (int i = 0; i < 20; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("after idle SplashInterval=" + ConfigManager.getInstance(app).getConfigParams("SplashInterval"));
        System.out.println("country=" + BaseApplication.getCountry());
        System.out.println("requests=" + server.requests());
        try { java.io.File f = new java.io.File(LFFileUtil.getBasePath() + "x.apk"); f.createNewFile(); CommonUtil.installApk(app, f.getAbsolutePath());
            System.out.println("install intent=" + shadowOf(app).getNextStartedActivity());
        } catch (Throwable t) { System.out.println("installApk threw " + t); }
    }
}
