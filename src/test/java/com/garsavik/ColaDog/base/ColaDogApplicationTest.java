/*
 * Checks application-wide behaviour of ColaDogApplication. It covers starting the splash when the
 * app returns to the foreground after the interval, the splash screen closing itself, and
 * restarting the launch activity on low memory. comeBack pushes an activity to the background,
 * backdates the stored "splashInterval" time, and brings the activity back. It returns whatever
 * activity the app started at that point, or null.
 */
package com.garsavik.ColaDog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garsavik.ColaDog.UnityPlayerActivity;
import com.garsavik.ColaDog.splash.SplashActivity;
import com.garsavik.ColaDog.video.VideoPlayActivity;
import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ColaDogApplicationTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the activity to the background and brings it back after more than the splash interval. */
    private Intent comeBack(ActivityController<? extends Activity> c) {
        c.setup().pause().stop();
        // the app went to the background 61 s ago (the interval is 60 s, or 30 s online)
        SPUtil.setParam(app, "splashInterval", System.currentTimeMillis() - 61000L);
        c.restart().start().resume();
        Intent started = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, and destroying the activity leaves nothing
        // behind for the next comeBack.
        c.pause().stop().destroy();
        return started;
    }

    @Test
    public void foregroundAfterTheIntervalStartsTheSplash() {
        SPUtil.setParam(app, "splashSafe", true);
        Intent splash = comeBack(Robolectric.buildActivity(UnityPlayerActivity.class));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash intent must carry isAppForeground=true.
        assertTrue(splash.getBooleanExtra("isAppForeground", false));

        ActivityController<SplashActivity> shown = Robolectric.buildActivity(SplashActivity.class, splash);
        // Returning to the splash screen itself, or to the video player with a one-video list at
        // index 0, must start no splash.
        assertNull(comeBack(shown));
        VideoBean v = new VideoBean();
        v.setUrl("http://api.example:8081/video/file/65_1.mp4");
        ArrayList<VideoBean> list = new ArrayList<>();
        list.add(v);
        assertNull(comeBack(Robolectric.buildActivity(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.MOVIE_KEY_DATA, list).putExtra(VideoPlayActivity.MOVIE_KEY_INDEX, 0))));
    }

    @Test
    public void splashActivityClosesWhenTheSplashEnds() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls until the activity finishes by itself. No ad is offered here.
        waitFor(a::isFinishing);
    }

    @Test
    public void lowMemoryRestartsTheLaunchActivity() {
        app.onLowMemory();
        assertEquals("运行内存不足，App重新启动中", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
        // Tests the CLEAR_TOP bit alone, so other flags on the intent do not matter.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
