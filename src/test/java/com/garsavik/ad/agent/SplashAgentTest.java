/*
 * Tests SplashAgent's splash across the networks of the splash placement. load sets an activity's
 * content to a FrameLayout, calls loadSplash into it and writes every listener callback into log.
 * Networks are tried in order until one presents, and each failure is logged as splash_error. The
 * skip countdown starts at the network's duration. Tests also cover the 2.5 s window after which a
 * failure ends the splash and the 5.5 s limit on one attempt. The ad answers come from server.ads
 * and can be held back with server.adGate.
 */
package com.garsavik.ad.agent;

import static com.garsavik.ad.AdManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.BaiduStandIn;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.garsavik.ad.R;
import com.garsavik.ad.garsavik.GarsavikAdView;
import com.garsavik.ad.listener.SplashAgentListener;
import com.garsavik.testing.AppTestBase;
import com.qq.e.comm.GdtStandIn;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class SplashAgentTest extends AppTestBase {
    final StringBuilder log = new StringBuilder();
    FrameLayout box;

    @Before
    public void setUp() throws Exception {
        use(asset());
        BaiduStandIn.reset();
        GdtStandIn.reset();
        TTStandIn.reset();
        // Starting with no recorded requests lets a test look for its own /get call.
        server.clearRequests();
    }

    @After
    public void tearDown() throws Exception {
        // A test that held the ad server back releases it here and waits until no OkHttp call is
        // running, then runs the callbacks posted to the main looper.
        if (server.adGate != null) {
            server.adGate.countDown();
            server.adGate = null;
            // the late answer runs its course in this test, not in the next one
            waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removes the splash answer so the next test starts without it.
        server.ads.remove("kelegou_splash");
        use(asset());
    }

    void load() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(a);
        a.setContentView(box);
        // A new SplashAgent each time, showing into box.
        new SplashAgent().loadSplash(a, box, new SplashAgentListener() {
            public void onSplashSuccess() { log.append("ready,"); }
            public void onSplashPresent() { log.append("present,"); }
            public void onSplashFailed(String m) { log.append("failed ").append(m).append(','); }
            public void onSplashClick() { log.append("click,"); }
            public void onSplashDismissed() { log.append("dismissed,"); }
            public void onSplashSkip(int type) { log.append("skip").append(type).append(','); }
        });
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String skipText() {
        // The skip label, whose number counts down from the network's duration.
        return ((TextView) box.findViewById(R.id.ad_skip)).getText().toString();
    }

    @Test
    public void ownNetworkSplashShownThenTimesOut() throws Exception {
        // The ad server answers the kelegou_splash placement with image ad s1.
        server.ads.put("kelegou_splash", "{\"adId\":\"s1\",\"adType\":\"0\",\"clickURL\":\"/ad/files/landing.html\","
                + "\"mainImg\":\"/ad/files/banner.png\"}");
        load();
        waitFor(() -> log.length() > 0);
        assertEquals("ready,", log.toString());
        // Fresco cannot decode here: the view's controller listener is told the image is set, as the pipeline would.
        GarsavikAdView v = (GarsavikAdView) ((ViewGroup) box.findViewById(R.id.ad_container)).getChildAt(0);
        // getControllerListener is not public, so reflection reaches it on
        // AbstractDraweeController.
        Method m = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        m.setAccessible(true);
        ((ControllerListener) m.invoke(v.getController())).onFinalImageSet("id", new CloseableStaticBitmap(
                Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0), null);
        assertEquals("ready,present,", log.toString());
        // an earlier test's request may still land after clearRequests
        assertTrue(server.requests("/get").stream().anyMatch(r -> "kelegou_splash".equals(r.json().getString("placementid"))));
        // The show is tracked once for ad s1.
        waitFor(() -> server.trackHits("show", "s1") == 1);
        assertEquals("跳过 5", skipText()); // the network's duration
        idleFor(4500); // a tick a second, each a frame (~15 ms) late
        assertEquals("跳过 1", skipText());
        idleFor(1000);
        // At 5.5 s the countdown ends with skip type 0, and no dismissed call follows.
        assertEquals("ready,present,skip0,", log.toString());
        assertEquals("splash_netreq ;splash_request garsavik0;splash_imp garsavik;", tj());
    }

    @Test
    public void earlyFailureGoesToTheNextValidNetwork() throws Exception {
        // gdt fails early with 5004, google is passed over, and baidu is requested with seq 1 and
        // a 3 s countdown.
        use(place(asset(), "splash", 0, net("gdt", 5), net("google", 5), net("baidu", 3)));
        BaiduStandIn.offer("t", "d", "u", 0);
        load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("present,", log.toString());
        assertEquals("跳过 3", skipText());
        BaiduStandIn.click();
        // Tapping skip gives skip type 1 and a splash_skip event before dismiss.
        box.findViewById(R.id.ad_skip).performClick();
        BaiduStandIn.dismiss();
        idleFor(5000);
        assertEquals("present,click,skip1,dismissed,", log.toString());
        assertEquals("splash_netreq ;splash_request gdt0;splash_error gdt5004;splash_request baidu1;splash_imp baidu;"
                + "splash_click baidu;splash_skip baidu;", tj());
    }

    @Test
    public void failsWhenNoNetworkIsLeft() {
        load();
        waitFor(() -> log.length() > 0);
        // With the asset config every network fails in turn: garsavik, tt, gdt and baidu with seq
        // 0 to 3, then the listener gets one failure.
        assertEquals("failed 没有更多的配置了,", log.toString());
        assertEquals("splash_netreq ;splash_request garsavik0;splash_error garsavik0;splash_request tt1;"
                + "splash_error tt20001;splash_request gdt2;splash_error gdt5004;splash_request baidu3;splash_error baidu-11;", tj());
    }

    @Test
    public void failureAfter2500msEndsTheSplash() throws Exception {
        // gdt fails, and once 2.5 s have passed on the wall clock the splash ends with a failure
        // before baidu is ever requested.
        use(place(asset(), "splash", 0, net("gdt", 5), net("baidu", 5)));
        load();
        Thread.sleep(2600); // the window is measured on the wall clock
        idleFor(0);
        assertEquals("failed 超时,", log.toString());
        assertEquals("splash_netreq ;splash_request gdt0;splash_error gdt5004;", tj());
    }

    @Test
    public void attemptTimesOutAfter5500ms() {
        server.adGate = new CountDownLatch(1); // the ad server answers only after the fake 5.5 s
        load();
        // Nothing happens up to 5499 ms; at 5500 ms the attempt fails, logged as error -998 for
        // garsavik.
        idleFor(5499);
        assertEquals("", log.toString());
        idleFor(1);
        assertEquals("failed 超时,", log.toString());
        assertEquals("splash_netreq ;splash_request garsavik0;splash_error garsavik-998;", tj());
    }
}
