/*
 * Checks BannerAgent's banner for each platform. createAdView fills a RelativeLayout with the
 * platform's view, and a reload follows after the configured duration. pause stops reloads for
 * Baidu, and clear stops them for every platform. Requests are counted from the analytics events
 * recorded since use last cleared them. Waits on the wall clock cover the Timer the banner uses.
 * tearDown puts the asset config back.
 */
package com.garsavik.ad.agent;

import static com.garsavik.ad.AdManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.garsavik.ad.garsavik.GarsavikAdView;
import com.garsavik.ad.widget.LqBannerView;
import com.garsavik.ad.widget.TTBannerView;
import com.garsavik.testing.AppTestBase;
import com.qq.e.ads.banner.BannerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerAgentTest extends AppTestBase {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    static int requests(String p) {
        int n = 0;
        for (ThinkingAnalyticsSDK.Event e : ThinkingAnalyticsSDK.events) {
            // Only badv_banner_request events of platform p are counted.
            n += e.name.equals("badv_banner_request") && p.equals(e.properties.optString("adv_platform")) ? 1 : 0;
        }
        return n;
    }

    /** Lets more than a reload time (1 s) pass on the wall clock, as the banner's Timer uses it. */
    static void wait1s() throws InterruptedException {
        // 1300 ms leaves 300 ms of margin over the reload time; idling the main looper then runs
        // what the Timer posted.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        use(asset());
    }

    @Test
    public void eachNetworkAddedRequestedReloadedAndCleared() throws Exception {
        server.clearRequests();
        Object[][] cases = {{"baidu", AdView.class}, {"gdt", BannerView.class}, {"tt", TTBannerView.class},
                {"leqing", LqBannerView.class}, {"garsavik", GarsavikAdView.class}};
        for (Object[] k : cases) {
            String p = (String) k[0];
            // Each case gets a banner placement with only that platform and a duration of 1, plus
            // a new agent, so counts start from zero.
            use(place(asset(), "banner", 0, net(p, 1)));
            BannerAgent agent = new BannerAgent();
            RelativeLayout layout = agent.createAdView(a);
            assertTrue(p, ((Class<?>) k[1]).isInstance(layout.getChildAt(0)));
            assertEquals(1, requests(p));
            waitFor(() -> requests(p) == 2); // reloaded after the duration
            if (p.equals("garsavik")) { // it asks the ad server each time (before clear cancels the call)
                waitFor(() -> server.requests("/get").size() == 2);
            }
            if (p.equals("baidu")) {
                // While paused, no request comes in a wait longer than the reload time; restart
                // brings the third one.
                agent.pause();
                wait1s();
                assertEquals(2, requests(p));
                agent.restart();
                waitFor(() -> requests(p) == 3);
            }
            // After clear, no request is added within the wait.
            agent.clear();
            wait1s();
            assertEquals(p.equals("baidu") ? 3 : 2, requests(p));
            assertEquals(p.equals("baidu") ? 0 : 1, layout.getChildCount()); // only Baidu's view is removed
        }
    }

    @Test
    public void noNetworkGivesAnEmptyLayout() throws Exception {
        use(place(asset(), "banner", 0));
        BannerAgent agent = new BannerAgent();
        RelativeLayout layout = agent.createAdView(a);
        agent.restart();
        agent.clear();
        assertEquals(0, layout.getChildCount());
        assertEquals("", tj());
    }
}
