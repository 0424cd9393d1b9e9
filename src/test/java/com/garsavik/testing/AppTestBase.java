package com.garsavik.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.stubs.LocalServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * Base of the tests that run the real application: the local stand-in server is started and set as
 * the JVM's proxy before Robolectric creates the application, so the app's hosts reach it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so the server is started once per JVM and reused by later test classes.
        if (server == null) {
            server = new LocalServer().start().useAsProxy();
        }
    }

    /** A video record's model as the app keeps it. */
    public static VideoBean video(String vid, String title) {
        VideoBean v = new VideoBean();
        v.setVid(vid);
        v.setTitle(title);
        return v;
    }

    /** Waits until the app's HTTP calls (the start's included) are done and their callbacks have run. */
    public static void settle() {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Bounded by waitFor's 10 s limit.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        // Idled after the calls end, so callbacks they posted to the main looper have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's HTTP work is on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idled before each check, so work posted by the app has run when the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives the HTTP threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
