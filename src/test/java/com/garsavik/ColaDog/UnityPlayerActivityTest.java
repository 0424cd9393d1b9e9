/*
 * Drives UnityPlayerActivity under Robolectric through its back-key exit dialog and through
 * callApp, the JSON request entry point. Results are read from started intents, the
 * MobclickAgent.events list, UnityPlayer.sentMessages and the log. Before each test, launch clears
 * both recording lists and builds a fresh activity, so each test sees only its own events and
 * messages. Work that finishes asynchronously, such as the firstInit splash, is awaited with
 * waitFor from AppTestBase.
 */
package com.garsavik.ColaDog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTStandIn;
import com.garsavik.ColaDog.base.ColaDogApplication;
import com.garsavik.ColaDog.video.CategoryListActivity;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.testing.AppTestBase;
import com.qq.e.comm.GdtStandIn;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayerActivityTest extends AppTestBase {
    private UnityPlayerActivity game;

    @Before
    public void launch() {
        MobclickAgent.events.clear();
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Assumes the Unity view is the first child of the content frame. The cast fails if anything
     * else was added there first.
     */
    private UnityPlayer unity() {
        return (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Presses back and returns the newest dialog, which must be showing. With no dialog shown, d
     * is null and the call fails.
     */
    private Dialog back() {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // lays the dialog out
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void launchShowsTheUnityView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ColaDogApplication);
        assertNotNull(unity());
    }

    @Test
    public void backOpensTheExitDialog() {
        Dialog d = back();
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        d = back();
        // An ACTION_OUTSIDE touch acts as a tap outside the dialog. The dialog must close on it.
        d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(d.isShowing());
        final List<Integer> exits = new ArrayList<>();
        // checkPermission allows everything so installing and removing this manager works.
        // checkExit records the status and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            back().findViewById(R.id.sure).performClick();
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
        // Expects exactly one exit, with status 0.
        assertEquals("[0]", exits.toString());
    }

    @Test
    public void openNativeWindowOpensTheCategory() {
        // Each row holds the Unity data name, the expected cateId, the title, and the ClickBottom
        // attribute value.
        String[][] cases = {{"song", "65", "儿歌", "1"}, {"story", "63", "故事", "2"}, {"study", "62", "学堂", "3"}};
        for (String[] c : cases) {
            game.callApp("{\"type\":\"openNativeWindow\",\"data\":\"" + c[0] + "\"}");
            Intent i = shadowOf(game).getNextStartedActivity();
            assertEquals(CategoryListActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(Integer.parseInt(c[1]), i.getIntExtra("cateId", 0));
            assertEquals(c[2], i.getStringExtra("title"));
            // Removes the event just logged, so the next row reads its own event.
            MobclickAgent.Event e = MobclickAgent.events.remove(MobclickAgent.events.size() - 1);
            assertEquals(c[3], e.attributes.get("ClickBottom"));
        }
    }

    @Test
    public void statisticWithAndWithoutStr2() {
        game.callApp("{\"type\":\"statistic\",\"data\":{\"str1\":\"A\",\"str2\":\"B\"}}");
        game.callApp("{\"type\":\"statistic\",\"data\":{\"str1\":\"C\"}}");
        // With str2, str1 becomes an attribute key and str2 its value. Without str2, str1 is the
        // event id and there are no attributes.
        assertEquals("B", MobclickAgent.events.get(0).attributes.get("A"));
        assertEquals("C", MobclickAgent.events.get(1).id);
        assertNull(MobclickAgent.events.get(1).attributes);
    }

    @Test
    public void emptyOrMalformedRequestIsLoggedAndIgnored() {
        // Logging is enabled only around the two calls because Logger writes nothing otherwise. It
        // is switched back off so other tests keep release behaviour.
        Logger.init(true);
        game.callApp("");
        game.callApp("{\"type\":");
        Logger.init(false);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayerActivity")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("UnityCallNative request is null!!"));
        assertTrue(logged.contains("deal call app json error"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Neither bad request may start an activity, record an event or send a message to Unity.
        assertTrue(MobclickAgent.events.isEmpty() && UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void firstInitSendsTheCallbackHoweverTheSplashEnds() {
        TTStandIn.reset();
        GdtStandIn.reset();
        // no splash at all: the first banner check only stores the safe time
        init(0);
        assertEquals(0, unity().getChildCount());
        SPUtil.setParam(game, "bannerSafe", true);
        // Pass 1 offers no ad. Pass 2 offers a TT ad, which must be shown and visible before it is
        // skipped. Pass 3 offers a Gdt ad, which is shown and then dismissed. In every pass a
        // splash view must sit inside the Unity view, and once the splash ends it must be removed
        // and exactly one callback sent.
        for (int i = 1; i <= 3; i++) {
            if (i == 2) TTStandIn.offer("t", "d", "", 0);
            if (i == 3) GdtStandIn.offer("t", "d", "", 0);
            game.callApp("{\"type\":\"firstInit\",\"goName\":\"go" + i + "\",\"funcName\":\"f" + i + "\"}");
            View splash = unity().getChildAt(0);
            assertNotNull(splash);
            if (i == 2) {
                waitFor(() -> TTStandIn.impressions == 1);
                assertEquals(View.VISIBLE, splash.getVisibility());
                TTStandIn.skip();
            }
            if (i == 3) {
                waitFor(() -> GdtStandIn.impressions == 1);
                GdtStandIn.dismiss();
            }
            waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
            assertMessage(i);
            assertEquals(0, unity().getChildCount());
        }
    }

    private void init(int i) {
        game.callApp("{\"type\":\"firstInit\",\"goName\":\"go" + i + "\",\"funcName\":\"f" + i + "\"}");
        assertMessage(i);
    }

    /**
     * Removes the first message and requires none after it, so a duplicate callback fails the
     * test. The third argument must be "".
     */
    private void assertMessage(int i) {
        assertArrayEquals(new String[]{"go" + i, "f" + i, ""}, UnityPlayer.sentMessages.remove(0));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }
}
