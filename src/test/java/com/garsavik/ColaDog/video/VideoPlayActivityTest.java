/*
 * Drives VideoPlayActivity under Robolectric. play builds a list of numbered videos and starts the
 * activity with that list and a start index. It keeps the activity and the shadow of its VideoView
 * in fields that every helper reads, so each test calls play first. Tests then fire the
 * VideoView's prepared, completion and error listeners by hand, click controls and advance the
 * main looper's clock. They check which path is playing, which icon the play button shows and
 * which views are visible.
 */
package com.garsavik.ColaDog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.ad.AdManager;
import com.garsavik.download.DownloadEntity;
import com.garsavik.download.DownloadUtils;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;

public class VideoPlayActivityTest extends AppTestBase {
    /**
     * The application context serves as the Intent's context, for the files directory and for the
     * connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private VideoPlayActivity a;
    private ShadowVideoView video;

    /**
     * For n = 3 the path ends in /video/file/65_3.mp4; the Wi-Fi test waits for a server request
     * to that same path.
     */
    private static String url(int n) {
        return Config.DATA_HOST + "/video/file/65_" + n + ".mp4";
    }

    /**
     * Videos are numbered from 1, with vid "650"+n, title "t"+n and url(n), so index 2 of size 3
     * is the third video. setup() takes the activity through create, start and resume before the
     * views are looked up.
     */
    private ActivityController<VideoPlayActivity> play(int index, int size) {
        ArrayList<VideoBean> list = new ArrayList<>();
        for (int n = 1; n <= size; n++) {
            VideoBean v = new VideoBean();
            v.setVid("650" + n);
            v.setTitle("t" + n);
            v.setUrl(url(n));
            list.add(v);
        }
        Intent in = new Intent(app, VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.MOVIE_KEY_DATA, list).putExtra(VideoPlayActivity.MOVIE_KEY_INDEX, index);
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, in).setup();
        a = c.get();
        // The shadow lets tests read the path and state set on the VideoView and reach the
        // listeners the activity registered.
        video = shadowOf((VideoView) a.findViewById(R.id.video_view));
        return c;
    }

    private void prepared() {
        // The shadow VideoView never prepares by itself, so the registered listener is called
        // directly, with null as the player.
        video.getOnPreparedListener().onPrepared(null);
    }

    private int icon() {
        // Gives the resource id of the play button's drawable, so a test can tell player_play from
        // player_pause.
        return shadowOf(((ImageView) a.findViewById(R.id.movie_play)).getDrawable()).getCreatedFromResId();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    private void idle(long ms) {
        // Advances the main looper's clock, running delayed posts such as the auto-hide of the
        // controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheIndexThenTheNextAndRetriesAnError() {
        String dir = app.getFilesDir() + "/video/";
        // Records video 1 in the download table as 6501.mp4 under files/video/, so when playback
        // reaches it the local file is expected instead of url(1).
        DownloadUtils.getDownloadEntityDao().insertOrReplace(new DownloadEntity(url(1), url(1), "6501.mp4", dir, 9, 9, 5));
        play(2, 3);
        // Index 2 of three videos starts the third URL, which has no download record.
        assertEquals(url(3), video.getVideoPath());
        prepared();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.mipmap.player_pause, icon());
        // Completing the last video moves on to the first, so the next index wraps around, and the
        // title follows it.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(dir + "6501.mp4", video.getVideoPath());
        assertEquals("t1", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // a playback error drops the cached copy and plays the video again from its URL
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(url(1), video.getVideoPath());
        // a failing stream is not started again until the user taps the error view
        video.getOnErrorListener().onError(null, 1, 0);
        ViewGroup tips = (ViewGroup) a.findViewById(R.id.tips);
        // The second error in a row on the stream puts the network error text in the first child
        // of tips.
        assertEquals(a.getString(R.string.http_network_error), ((TextView) tips.getChildAt(0)).getText().toString());
        tips.getChildAt(0).performClick();
        // After the tap that text view is replaced, so the first child is no longer a TextView.
        assertFalse(tips.getChildAt(0) instanceof TextView);
    }

    @Test
    public void controlsPlayPauseLockSeekAndHide() {
        play(0, 1);
        prepared();
        // Tapping play while playing pauses the video and swaps the icon to player_play.
        a.findViewById(R.id.movie_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.mipmap.player_play, icon());
        // Eleven seconds later the top bar is still visible, so the controls are not hidden while
        // paused.
        idle(11000);
        assertEquals(View.VISIBLE, shown(R.id.top_layout));
        a.findViewById(R.id.movie_play).performClick();
        assertEquals(R.mipmap.player_pause, icon());

        // Locking hides the top bar within a second and shows the lock layer; a long click on that
        // layer unlocks and brings the bottom bar back.
        a.findViewById(R.id.movie_lock).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, shown(R.id.lock_rl));
        assertEquals(View.GONE, shown(R.id.top_layout));
        a.findViewById(R.id.lock_rl).performLongClick();
        assertEquals(View.GONE, shown(R.id.lock_rl));
        assertEquals(View.VISIBLE, shown(R.id.bottom_layout));
        // After unlocking, the top bar is still visible at 9.9 s and gone by 10.9 s, so the
        // auto-hide delay falls inside that window.
        idle(9900);
        assertEquals(View.VISIBLE, shown(R.id.top_layout));
        idle(1000);
        assertEquals(View.GONE, shown(R.id.top_layout));

        // With a duration of 200000 ms, progress 25 seeks to 50000 ms, a quarter of the video.
        video.setDuration(200000);
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar);
        bar.setProgress(25);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(50000, ((VideoView) a.findViewById(R.id.video_view)).getCurrentPosition());
        assertEquals(0, bar.getSecondaryProgress()); // nothing of the stream is buffered
    }

    @Test
    public void downloadsOnWifiShowsTheBannerLateAndFollowsTheScreen() {
        // The banner delay of 5 s must be read from the config before the activity starts.
        waitFor(() -> AdManager.getInstance().getBannerDelaySeconds() == 5);
        SPUtil.setParam(app, "bannerSafe", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network lets the activity take its download path.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.clearRequests();
        ActivityController<VideoPlayActivity> c = play(1, 2);
        prepared();
        // On Wi-Fi, the playing video (index 1, so url(2)) is also requested from the server.
        waitFor(() -> !server.requests("/video/file/65_2.mp4").isEmpty());

        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The banner is added to the content frame between 4.9 s and 5.1 s, matching the 5 s
        // delay; until then the frame holds only the layout.
        idle(4900);
        assertEquals(1, content.getChildCount());
        idle(200);
        assertEquals(2, content.getChildCount());
        // The added banner then calls the ad server's /get endpoint.
        waitFor(() -> !server.requests("/get").isEmpty());

        // Leaving the screen pauses playback and shows the play icon; coming back starts it again.
        c.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(R.mipmap.player_play, icon());
        c.restart().start().resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void badExtrasCloseTheScreen() {
        // Index 1 in a one-video list is out of range, so the activity shows a toast, finishes and
        // never sets a video path.
        play(1, 1);
        assertTrue(a.isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertNull(video.getVideoPath());
    }
}
