package com.garsavik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garsavik.ColaDog.UnityPlayerActivity;
import com.garsavik.foundation.base.BaseApplicationTest;
import com.garsavik.stubs.LocalServer;
import com.garsavik.testing.AppTestBase;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, not a test (its name keeps it out of `mvn test`): AppTestBase starts the local server as
 * the proxy, Robolectric the real ColaDogApplication; this launches UnityPlayerActivity and plays
 * Unity: each line of the file in -Dstart.requests goes to callApp, and what the app did is printed.
 * The application is the tests' start of the real app, with SOCIAL_HOST on plain http so that the
 * country lookup reaches the server.
 */
@Config(application = BaseApplicationTest.App.class)
public class AppStart extends AppTestBase {
    private Application app;
    private Activity front;
    private int toasts;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, UnityPlayerActivity.class);
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        front = unity;
        report("(launch)");
        // The default path is relative to the working directory. Blank lines are skipped.
        String file = System.getProperty("start.requests", "stubs/start-requests.jsonl");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                // A report follows each request, so the output is grouped by the request that
                // caused it.
                unity.callApp(line);
                report(line);
            }
        }
    }

    /** Lets the app run until its HTTP calls are done and the main looper is idle (10 s at most), then prints. */
    private void report(String request) throws Exception {
        Dispatcher http = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Each report waits at most 10 s.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Stops after 5 quiet rounds in a row, about 100 ms. A new activity or a running call
        // resets the count to 0.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // A started activity is built and set up so its own start runs, and it becomes the
                // screen that is printed.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(cls, next).setup().get();
            }
            quiet = next == null && http.runningCallsCount() + http.queuedCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        System.out.println("\n>>> " + request);
        System.out.println("  screen:   " + front.getClass().getSimpleName() + " " + extras(front.getIntent()));
        // Each list is printed and cleared, so the next report shows only what its request caused.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                System.out.println("  unity:    " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
            }
            UnityPlayer.sentMessages.clear();
        }
        synchronized (MobclickAgent.events) {
            for (MobclickAgent.Event e : MobclickAgent.events) {
                System.out.println("  umeng:    " + e.id + (e.attributes == null ? "" : " " + e.attributes));
            }
            MobclickAgent.events.clear();
        }
        synchronized (ThinkingAnalyticsSDK.events) {
            for (ThinkingAnalyticsSDK.Event e : ThinkingAnalyticsSDK.events) {
                System.out.println("  thinking: " + e.name + " " + e.properties);
            }
            ThinkingAnalyticsSDK.events.clear();
        }
        // Only a toast newer than the last report is printed, and only the latest one.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast:    " + ShadowToast.getTextOfLatestToast());
        }
        for (LocalServer.Received r : server.requests()) {
            System.out.println("  server:   " + r.method + " " + r.host + r.path + (r.query == null ? "" : "?" + r.query));
        }
        // Cleared so the next report lists only its own requests.
        server.clearRequests();
    }

    /**
     * Prints the extras as "{k=v, k2=v2}", or "{}" when there are none.
     */
    private static String extras(Intent intent) {
        StringBuilder s = new StringBuilder();
        if (intent.getExtras() != null) {
            for (String k : intent.getExtras().keySet()) {
                s.append(s.length() == 0 ? "" : ", ").append(k).append('=').append(intent.getExtras().get(k));
            }
        }
        return "{" + s + "}";
    }
}
