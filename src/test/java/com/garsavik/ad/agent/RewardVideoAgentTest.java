/*
 * Tests RewardVideoAgent with TT as the reward network of the asset config. The agent loads into a
 * queue and tells load observers when an ad arrives. fetchOne hands out ads, and showReward plays
 * them while the listener writes its callbacks into log. tj gives the analytics events in order.
 * The first load date and an ad's expiry follow the wall clock, so f reaches those private fields
 * by reflection to move them.
 */
package com.garsavik.ad.agent;

import static com.garsavik.ad.AdManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.garsavik.ad.Network;
import com.garsavik.testing.AppTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;

public class RewardVideoAgentTest extends AppTestBase {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final StringBuilder log = new StringBuilder();
    /**
     * Each callback appends its name, so log records the order of calls and the reward flag.
     */
    final RewardVideoAdListener listener = new RewardVideoAdListener() {
        public void onAdShow() { log.append("show,"); }
        public void onAdClick() { log.append("click,"); }
        public void onVideoComplete() { log.append("complete,"); }
        public void onRewardVerify(boolean verify) { log.append("verify ").append(verify).append(','); }
        public void onAdClose() { log.append("close,"); }
        public void onError() { log.append("error,"); }
    };

    @Before
    @After
    public void setUp() throws Exception {
        use(asset()); // reward: tt
        TTStandIn.reset();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A private field of the agent or its ad: their times are on the wall clock, not Robolectric's. */
    static Field f(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void loadedCachedShownAndForwarded() {
        RewardVideoAgent agent = new RewardVideoAgent(RewardVideoAgent.VERTICAL, a);
        TTStandIn.offer("r", "d", "u", 4);
        agent.registerLoadObserver(() -> log.append("loaded,"));
        // No loadAd is called: idling delivers the load already started, and the first observer
        // hears of it.
        idleFor(0);
        agent.registerLoadObserver(() -> log.append("told,")); // cached already: told at once
        RewardVideoAd ad = agent.fetchOne();
        idleFor(0); // the empty queue loads again: no ad
        agent.showReward(ad, listener);
        idleFor(0);
        TTStandIn.click();
        // Fifteen seconds let the video run to its end, giving complete and verify true before
        // dismiss closes it.
        idleFor(15000);
        TTStandIn.dismiss();
        assertEquals("loaded,told,show,click,complete,verify true,close,", log.toString());
        // After fetchOne the queue loads again and fails with 20001 because nothing is offered;
        // reward_show1 has an empty platform.
        assertEquals("reward_request tt;reward_load tt;reward_request tt;reward_show1 ;reward_error tt20001;"
                + "reward_imp tt;reward_click tt;reward_complete tt;", tj());
    }

    @Test
    public void dailyMaximumUntilANewDay() throws Exception {
        JSONObject c = asset();
        // RewardMax 1 allows one shown ad per day.
        use(c.put("fea", c.getJSONObject("fea").put("RewardMax", "1")));
        RewardVideoAgent agent = new RewardVideoAgent(RewardVideoAgent.HORIZONTAL, a);
        TTStandIn.offer("r", "d", "u", 4);
        agent.loadAd();
        idleFor(0);
        agent.showReward(agent.fetchOne(), listener);
        idleFor(15000);
        TTStandIn.offer("r", "d", "u", 4);
        agent.loadAd(); // the day's maximum is reached: nothing is asked
        idleFor(0);
        assertNull(agent.fetchOne());
        // Moving firstLoadDate a day back starts a new day, so loading is allowed again.
        f(agent, "firstLoadDate").set(agent, new Date(System.currentTimeMillis() - 24 * 3600 * 1000));
        agent.loadAd();
        idleFor(0);
        assertNotNull(agent.fetchOne());
    }

    @Test
    public void expiredAdDroppedByTheMinuteScan() throws Exception {
        RewardVideoAgent agent = new RewardVideoAgent(RewardVideoAgent.VERTICAL, a);
        TTStandIn.offer("r", "d", "u", 4);
        agent.loadAd();
        // Fifty-nine seconds of idling stop just short of the minute scan.
        idleFor(59000);
        List<?> ads = (List<?>) f(agent, "rewardVideoAds").get(agent);
        // An expiry 1 ms in the past makes the queued ad expired for the scan at 60 s.
        f(ads.get(0), "expiredTime").set(ads.get(0), System.currentTimeMillis() - 1); // 55 minutes have passed
        idleFor(1000);
        assertTrue(ads.isEmpty());
        assertNull(agent.fetchOne());
        // The drop shows as reward_error tt999001, between the failed refill and the scan's reload
        // request.
        assertEquals("reward_request tt;reward_load tt;reward_request tt;reward_error tt20001;reward_error tt999001;"
                + "reward_request tt;", tj()); // the scan reloads; then fetchOne finds an empty queue
    }

    @Test
    public void networkWithoutShowPathCallsOnError() throws Exception {
        RewardVideoAgent agent = new RewardVideoAgent(RewardVideoAgent.VERTICAL, a);
        // Baidu has no show path for reward video, so showReward calls only onError.
        agent.showReward(new RewardVideoAd(null, new Network(net("baidu", 1))), listener);
        assertEquals("error,", log.toString());
    }
}
