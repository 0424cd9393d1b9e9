/*
 * Checks that BlhTjUtil sends an event to ThinkingAnalyticsSDK with the given properties plus a
 * channel, and that logout sets the account id. It also checks that UmengTjUtil records events
 * with and without an attribute. Both SDK classes keep their calls in static event lists, which
 * are cleared first so indexes start at 0.
 */
package com.garsavik.foundation.util.tj;

import static org.junit.Assert.*;

import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.garsavik.foundation.util.UmengTjUtil;
import com.garsavik.testing.AppTestBase;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;

import java.util.Collections;

public class BlhTjUtilTest extends AppTestBase {
    @Test
    public void eventsReachTheAnalyticsSdks() throws Exception {
        ThinkingAnalyticsSDK.events.clear();
        MobclickAgent.events.clear();
        BlhTjUtil.tj("play", Collections.<String, Object>singletonMap("n", 1));
        ThinkingAnalyticsSDK.Event event = ThinkingAnalyticsSDK.events.get(0);
        assertEquals("play", event.name);
        assertEquals(1, event.properties.getInt("n"));
        // The channel property is added by BlhTjUtil, although the caller never passed it.
        assertEquals("official", event.properties.getString("channel"));
        BlhTjUtil.logout(7);
        // The numeric id is stored in its string form.
        assertEquals("7", ThinkingAnalyticsSDK.sharedInstance().accountId);
        UmengTjUtil.tongji("Open", "home");
        UmengTjUtil.tongji("Close");
        assertEquals("home", MobclickAgent.events.get(0).attributes.get("Open"));
        // The one-argument tongji records no attribute map at all, rather than an empty one.
        assertNull(MobclickAgent.events.get(1).attributes);
    }
}
