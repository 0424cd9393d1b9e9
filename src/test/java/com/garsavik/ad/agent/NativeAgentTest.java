/*
 * Tests NativeAgent's pool of native ads, filled from GdtStandIn or BaiduStandIn depending on the
 * native placement's index. Each test queues ads with offer. loadAd or fetchOne then starts a load
 * whose result arrives when the main looper idles. fetchOne hands out ads and starts a new load
 * when it takes the last one or finds the pool empty. setUp clears both sources, and tearDown puts
 * the asset config back.
 */
package com.garsavik.ad.agent;

import static com.garsavik.ad.AdManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.mobads.BaiduStandIn;
import com.garsavik.ad.AdManager;
import com.qq.e.comm.GdtStandIn;
import com.garsavik.testing.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NativeAgentTest extends AppTestBase {
    final Context app = RuntimeEnvironment.getApplication();
    final NativeAgent agent = new NativeAgent();

    @Before
    public void setUp() {
        // Reset so that ads offered in an earlier test are not served here.
        BaiduStandIn.reset();
        GdtStandIn.reset();
    }

    @After
    public void tearDown() throws Exception {
        use(asset());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gdtAdsHandedOutAndRefilled() throws Exception {
        use(asset()); // native: gdt first
        GdtStandIn.offer("g1", "d", "http://i/1.png", 0);
        agent.loadAd(app);
        idle();
        // The load delivered the one offered ad into the pool.
        assertEquals(1, agent.getNativeAds().size());
        GdtStandIn.offer("g2", "d", "http://i/2.png", 0);
        assertEquals("g1", agent.fetchOne(app).getTitle()); // the last one: a load starts
        idle();
        NativeAgentData g2 = agent.fetchOne(app);
        // The refill started by taking g1 brought g2 with its image URL.
        assertEquals("g2 http://i/2.png", g2.getTitle() + " " + g2.getImageUrl());
        idle();
        assertNull(agent.fetchOne(app)); // none came: empty
        g2.reportImpression(null);
        g2.doClick(null);
        // The impression and the click on the handed-out ad each reach GdtStandIn once.
        assertEquals("1 1", GdtStandIn.impressions + " " + GdtStandIn.clicks);
    }

    @Test
    public void baiduAdAndCpuAppId() throws Exception {
        JSONObject c = asset();
        // Index 1 of the native placement picks Baidu, and ad.cpu.appid supplies the value that
        // getCpuAppId returns.
        c.getJSONObject("ad").put("cpu", new JSONObject().put("appid", "cpu7")).getJSONObject("native").put("index", 1);
        use(c);
        BaiduStandIn.offer("b1", "d", "http://i/b.png", 0);
        assertNull(agent.fetchOne(app)); // an empty pool loads
        idle();
        assertEquals("b1", agent.fetchOne(app).getTitle());
        assertEquals("cpu7", agent.getCpuAppId(app));
        use(asset());
        // Without a cpu entry in the asset config, the cpu app id is null.
        assertNull(agent.getCpuAppId(app));
    }

    @Test
    public void nativeSwitchOffGivesNothing() throws Exception {
        JSONObject c = asset();
        c.getJSONObject("ad").getJSONObject("native").put("enable", false);
        use(c);
        assertTrue(AdManager.getInstance().getAdEnable("reward")); // the switch is the placement's own
        GdtStandIn.offer("g1", "d", "u", 0);
        // While native is disabled, neither fetchOne nor loadAd yields the offered ad.
        assertNull(agent.fetchOne(app));
        agent.loadAd(app);
        idle();
        assertNull(agent.fetchOne(app));
        assertTrue(agent.getNativeAds().isEmpty());
    }
}
