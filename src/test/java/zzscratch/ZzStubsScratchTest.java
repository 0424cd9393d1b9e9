package zzscratch;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.video.CategoryListActivity;
import com.garsavik.ColaDog.video.VideoPlayActivity;
import com.garsavik.stubs.LocalServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import okhttp3.Call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZzStubsScratchTest {
    static LocalServer server;

    @BeforeClass
    public static void up() throws Exception {
        server = new LocalServer().start().useAsProxy();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static void pump(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAndClick() throws Exception {
        Intent in = new Intent().putExtra("cateId", 63).putExtra("title", "t");
        ActivityController<CategoryListActivity> c = Robolectric.buildActivity(CategoryListActivity.class, in).setup();
        pump(1500);
        RecyclerView rv = c.get().findViewById(R.id.recyclerview);
        assertEquals(3, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        System.out.println("children " + rv.getChildCount());
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(1, next.getIntExtra(VideoPlayActivity.MOVIE_KEY_INDEX, -1));
        System.out.println(server.requests());
    }

    @Test
    public void videoPlay() throws Exception {
        Intent in = new Intent().putExtra("cateId", 65);
        ActivityController<CategoryListActivity> c = Robolectric.buildActivity(CategoryListActivity.class, in).setup();
        pump(1500);
        RecyclerView rv = c.get().findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        ActivityController<VideoPlayActivity> v = Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
        pump(300);
        RecyclerView list = v.get().findViewById(R.id.easyrecyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        pump(300);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        System.out.println("play list items " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        assertEquals(4, list.getAdapter().getItemCount()); // 3 + no-more footer after onLoadMore -> stopMore
    }

    @Test
    public void fileCallBack() throws Exception {
        final File[] got = new File[1];
        File dir = new File(System.getProperty("java.io.tmpdir"), "zzscratch");
        OkHttpUtils.get().url("http://appcfg.vendor.example/com.garsavik.kelegou.android/promote.gif").tag(this).build()
                .execute(new FileCallBack(dir.getPath(), "p.gif") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail(e.toString());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        got[0] = response;
                    }
                });
        pump(1000);
        assertEquals(43, got[0].length());
    }
}
