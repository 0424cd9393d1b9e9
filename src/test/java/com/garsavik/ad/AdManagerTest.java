/*
 * Tests AdManager against the config that ConfigManager loads, and supplies helpers that the other
 * ad tests import. asset reads the bundled config, and net and place edit its ad section. use
 * writes the result where ConfigManager reads it and forces a fresh load. use also clears the
 * recorded analytics events, so tj lists only what came after. ago moves stored timestamps back in
 * SPUtil to test time windows. Each test starts and ends on the asset config.
 */
package com.garsavik.ad;

import static com.garsavik.ad.NetworkType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.garsavik.ColaDog.splash.SplashActivity;
import com.garsavik.ad.garsavik.AdActivity;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.testing.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Scanner;

public class AdManagerTest extends AppTestBase {
    /**
     * The same file name serves for the asset and for the copy that use writes into the resource
     * path.
     */
    static final String CFG = "com.garsavik.kelegou.android.config.json";

    /** The config of the assets. */
    public static JSONObject asset() throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token.
        return new JSONObject(new Scanner(RuntimeEnvironment.getApplication().getAssets().open(CFG), "UTF-8")
                .useDelimiter("\\A").next());
    }

    /** Saves c where ConfigManager keeps its config and loads it in place of the loaded one. */
    public static void use(JSONObject c) throws Exception {
        FileWriter w = new FileWriter(LFFileUtil.getResourcePath() + "/" + CFG);
        w.write(c.toString());
        w.close();
        // Clearing the private static cfgInstance makes the next getInstance build a new
        // ConfigManager from the file just written.
        Field f = ConfigManager.class.getDeclaredField("cfgInstance");
        f.setAccessible(true);
        f.set(null, null);
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()); // before the online config may land in the file
        // Clearing the events here means tj reports only what happens under the new config.
        ThinkingAnalyticsSDK.events.clear();
    }

    public static JSONObject net(String p, int duration) throws Exception {
        // The ids are derived from p: net("tt", 1) gives appid a_tt and placementid p_tt, with the
        // duration stored as given.
        return new JSONObject().put("p", p).put("appid", "a_" + p).put("placementid", "p_" + p).put("duration", duration);
    }

    public static JSONObject place(JSONObject c, String key, int index, JSONObject... nets) throws Exception {
        // Replaces the placement under key with the given index and networks, changing c in place
        // and returning it for chaining.
        c.getJSONObject("ad").put(key, new JSONObject().put("index", index).put("network", new JSONArray(asList(nets))));
        return c;
    }

    /** The ad events the analytics stand-in got: name without "badv_", platform, seq, error code. */
    public static String tj() {
        StringBuilder b = new StringBuilder();
        for (ThinkingAnalyticsSDK.Event e : ThinkingAnalyticsSDK.events) {
            JSONObject p = e.properties;
            if (e.name.startsWith("badv_")) {
                // Platform, seq and error code are joined with no separator: a splash request on
                // garsavik with seq 0 gives "splash_request garsavik0;", and one with only an
                // error code gives "reward_error tt20001;".
                b.append(e.name.substring(5)).append(' ').append(p.optString("adv_platform"))
                        .append(p.optString("seq")).append(p.optString("adv_errorcode")).append(';');
            }
        }
        return b.toString();
    }

    /** Moves a time AdManager stored back by the given minutes (its wall clock is not Robolectric's). */
    static void ago(String key, double minutes) {
        // For 20 minutes the stored value is the current time minus 1200000 ms.
        SPUtil.setParam(RuntimeEnvironment.getApplication(), key, System.currentTimeMillis() - (long) (minutes * 60000));
    }

    /**
     * The AdManager singleton, so the state it keeps outlives a single test.
     */
    AdManager m = AdManager.getInstance();

    @Before
    @After // the config stays for the next test classes
    public void setUp() throws Exception {
        use(asset());
    }

    @Test
    public void reviewKeyIsChannelAndVersion() throws Exception {
        JSONObject c = asset();
        // The key joins channel and version, and while it is set neither the banner nor the splash
        // is shown.
        c.getJSONObject("fea").put("LfReview_official_1.6.9", "1");
        use(c);
        assertTrue(m.inReview());
        assertFalse(m.showBanner());
        assertFalse(m.showSplash());
        c.getJSONObject("fea").remove("LfReview_official_1.6.9");
        // Keys with another channel or another version do not mark review.
        use(c.put("fea", c.getJSONObject("fea").put("LfReview_other_1.6.9", "1").put("LfReview_official_1.7", "1")));
        assertFalse(m.inReview());
    }

    @Test
    public void safeTimesStartWithTheFirstCall() {
        assertFalse(m.showBanner()); // BannerSafe 0, but the first call only stores the time
        assertTrue(m.showBanner());
        assertFalse(m.showSplash()); // SplashSafe 20 minutes
        // 19.9 minutes is still inside the 20-minute safe time, and exactly 20 is enough.
        ago("splashSafeTime", 19.9);
        assertFalse(m.showSplash());
        ago("splashSafeTime", 20);
        assertTrue(m.showSplash());
    }

    @Test
    public void foregroundSplashAfterTheIntervalExceptOnSkippedScreens() {
        // The first call only stores splashSafeTime; moving it 20 minutes back opens the safe
        // window, so only the interval decides below.
        m.showSplash();
        ago("splashSafeTime", 20);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        a.pause().stop(); // the app goes to the background
        // 0.98 minutes is 58.8 s, under the 60 s interval, so no splash starts; 1 minute is
        // enough.
        ago("splashInterval", 0.98); // SplashInterval 60 s
        a.restart().start().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        a.pause().stop();
        ago("splashInterval", 1);
        a.restart().start().resume();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("isAppForeground", false));
        // With an AdActivity in front, onAppForeground starts nothing, so ad screens are among
        // those skipped.
        m.onAppForeground(Robolectric.buildActivity(AdActivity.class).get(), SplashActivity.class, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void networkByPlacementWithIndexFallbackAndFacebookChoice() throws Exception {
        // foo is not a known platform, so the known list of a is gdt, tt, baidu and index 1 gives
        // tt for either boolean.
        JSONObject c = place(asset(), "a", 1, net("foo", 1), net("gdt", 1), net("tt", 1), net("baidu", 1));
        place(c, "b", 5, net("gdt", 1), net("google", 1), net("garsavik", 1));
        use(place(c, "c", 0, net("google", 1)));
        assertEquals(NetworkTT, m.getNetworkByPlacement("a", false).networkType); // index into the known ones
        assertEquals(NetworkTT, m.getNetworkByPlacement("a", true).networkType);
        // Index 5 is past the three entries of b, giving gdt with false and garsavik with true; c,
        // holding only google, gives null with true, and an unknown placement gives null.
        assertEquals(NetworkGDT, m.getNetworkByPlacement("b", false).networkType);
        assertEquals(NetworkGarsavik, m.getNetworkByPlacement("b", true).networkType);
        assertNull(m.getNetworkByPlacement("c", true));
        assertNull(m.getNetworkByPlacement("none", false));
    }

    @Test
    public void validNetworkTypesPerChannel() throws Exception {
        // Each channel has a fixed list of valid types, and an unknown channel gets an empty one.
        // getValidNetwork keeps only networks of those types, so for sky only tt remains of gdt,
        // tt and facebook.
        assertEquals(asList(NetworkGarsavik, NetworkBaidu, NetworkGDT, NetworkLeqing, NetworkTT),
                AdManager.getValidNetworkType("Normal"));
        assertEquals(asList(NetworkGarsavik, NetworkBaidu, NetworkLeqing, NetworkTT), AdManager.getValidNetworkType("sky"));
        assertEquals(asList(NetworkGarsavik, NetworkBaidu, NetworkFacebook, NetworkGoogle, NetworkLeqing),
                AdManager.getValidNetworkType("ABROAD"));
        assertTrue(AdManager.getValidNetworkType("other").isEmpty());
        assertEquals(asList(new Network(net("tt", 1))), AdManager.getValidNetwork(
                asList(new Network(net("gdt", 1)), new Network(net("tt", 1)), new Network(net("facebook", 1))), "sky"));
    }
}
