/*
 * Checks CategoryListActivity end to end. The first load is made to fail, which must show one
 * error tip with a click listener. After the host is restored, clicking that tip must load three
 * rows from the server's /api/video/list, requested with the intent's cateId. Tapping a row must
 * open VideoPlayActivity with the whole list and the tapped index. A separate TipsScrollView then
 * checks that a click on its error view calls the retry listener once.
 */
package com.garsavik.ColaDog.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.foundation.config.Config;
import com.garsavik.testing.AppTestBase;
import com.jude.easyrecyclerview.widget.TipsScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class CategoryListActivityTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheCategoryVideosAndRetriesAfterAnError() {
        // The original host is kept and restored before the retry, so only the first request
        // fails.
        String host = Config.DATA_HOST;
        // the stand-in server cannot tunnel HTTPS, so this request fails
        Config.DATA_HOST = host.replace("http:", "https:");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("cateId", 65).putExtra("title", "儿歌");
        CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class, in).setup().get();
        assertEquals("儿歌", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ViewGroup tips = (ViewGroup) a.findViewById(R.id.tips);
        waitFor(() -> tips.getChildCount() == 1 && tips.getChildAt(0).hasOnClickListeners());

        Config.DATA_HOST = host;
        // Clears earlier requests, so get(0) below is the retry's request.
        server.clearRequests();
        tips.getChildAt(0).performClick();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals("65", server.requests("/api/video/list").get(0).param("cateId"));
        assertEquals("两只老虎", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row's position is passed as the index, and the whole list of three is passed
        // with it. Here index 1 points at vid "6502".
        assertEquals(1, play.getIntExtra(VideoPlayActivity.MOVIE_KEY_INDEX, -1));
        List<VideoBean> videos = (List<VideoBean>) play.getSerializableExtra(VideoPlayActivity.MOVIE_KEY_DATA);
        assertEquals(3, videos.size());
        assertEquals("6502", videos.get(1).getVid());

        TipsScrollView scroll = new TipsScrollView(a); // its retry is on the error view, as a tap reaches it
        // The counter is an array so the lambda can change it.
        int[] retries = {0};
        scroll.setLayout(-1, -1, R.layout.adapter_load_more_error_layout, v -> retries[0]++);
        scroll.showError();
        // After showError, the error view is the first child. One click must call the listener
        // exactly once.
        scroll.getChildAt(0).performClick();
        assertEquals(1, retries[0]);
    }
}
