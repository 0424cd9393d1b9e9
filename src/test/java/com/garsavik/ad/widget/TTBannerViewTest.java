/*
 * Renders a TTBannerView from the ad that TTStandIn offers. It checks the title, description,
 * image size, impression count and dislike, and the button text chosen for each interaction type
 * and download state.
 */
package com.garsavik.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTStandIn;
import com.garsavik.ad.R;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

public class TTBannerViewTest extends AppTestBase {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Resets TTStandIn's shared state and offers one ad of the given interaction type. Idling the
     * main looper runs the callbacks, so the banner is filled when it is returned.
     */
    private TTBannerView load(int type) {
        TTStandIn.reset();
        TTStandIn.offer("T9", "D9", "http://ads.vendor.example/ad/files/banner.png", type);
        TTBannerView b = new TTBannerView(act, "app9", "code9", 600, 90);
        b.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    /**
     * Reports the creative button's text, or "gone" when the button is not visible.
     */
    private static String button(View b) {
        Button btn = b.findViewById(R.id.tt_native_banner_creative);
        return btn.getVisibility() == View.VISIBLE ? btn.getText().toString() : "gone";
    }

    @Test
    public void adRenderedThenDislikeClears() {
        TTBannerView b = load(2);
        assertEquals("T9 D9", ((TextView) b.findViewById(R.id.tt_native_banner_title)).getText() + " "
                + ((TextView) b.findViewById(R.id.tt_native_banner_desc)).getText());
        View image = b.findViewById(R.id.tt_native_banner_image);
        // the stand-in's image is 640x360: 90 high keeps the ratio at 160 wide
        assertEquals("160x90", image.getLayoutParams().width + "x" + image.getLayoutParams().height);
        assertEquals(1, TTStandIn.impressions);
        // Dislike removes every child, leaving the banner empty.
        b.findViewById(R.id.tt_native_banner_dislike).performClick();
        assertEquals(0, b.getChildCount());
    }

    @Test
    public void buttonTextByTypeAndDownloadState() throws Exception {
        assertEquals("查看详情", button(load(3)));
        assertEquals("立即拨打", button(load(5)));
        // Type 1 hides the button.
        assertEquals("gone", button(load(1)));
        TTBannerView b = load(4);
        assertEquals("开始下载", button(b));
        // Clicking a type 4 ad starts the download. Each second of main-looper time advances it:
        // 0%, then 50%, then the install text once it completes.
        TTStandIn.click();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载中 进度: 0%", button(b));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下载中 进度: 50%", button(b));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("点击安装", button(b));
        // paused, failed and installed never come from the stand-in: call the view's own download listener
        Field ad = TTBannerView.class.getDeclaredField("ttNativeAd");
        ad.setAccessible(true);
        // Reaches the listener through two private fields: the view's ttNativeAd and that ad's
        // downloadListener.
        Field dl = TTNativeAd.class.getDeclaredField("downloadListener");
        dl.setAccessible(true);
        TTAppDownloadListener l = (TTAppDownloadListener) dl.get(ad.get(b));
        // A pause with a total of 200 and 50 done shows 50 * 100 / 200 = 25%.
        l.onDownloadPaused(200, 50, "f", "a");
        assertEquals("下载暂停 已完成: 25%", button(b));
        l.onDownloadFailed(200, 50, "f", "a");
        assertEquals("重新下载", button(b));
        l.onInstalled("f", "a");
        assertEquals("点击打开", button(b));
    }
}
