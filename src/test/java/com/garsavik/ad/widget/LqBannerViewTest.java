/*
 * Checks that LqBannerView loads its ad page in a child WebView using a timestamped request URL.
 * It also checks that calls from the page's script, through the registered bridge, reach the
 * LqAdListener on the main thread, and that clicked links open in a browser.
 */
package com.garsavik.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garsavik.ad.listener.LqAdListener;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class LqBannerViewTest extends AppTestBase {

    @Test
    public void requestAndBridgeCallsReachListener() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder ev = new StringBuilder();
        LqBannerView banner = new LqBannerView(a, "pl8", "app8");
        banner.setAdListener(new LqAdListener() {
            public void onAdReady() { ev.append("ready "); }
            public void onAdImpressed() { ev.append(Looper.myLooper() == Looper.getMainLooper() ? "impressed " : "off-main "); }
            public void onAdClicked() { ev.append("clicked"); }
        });
        long before = System.currentTimeMillis();
        banner.request();
        ShadowWebView web = shadowOf((WebView) banner.getChildAt(0));
        // The URL ends with ts, the current time in milliseconds, which is bracketed here by
        // readings taken before the request and after it.
        String prefix = "http://ads.adhost.example/get/android?appid=app8&placementid=pl8"
                + CommonUtil.getCommonString(a) + "&ts=";
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith(prefix));
        long ts = Long.parseLong(url.substring(prefix.length()));
        assertTrue(ts >= before && ts <= System.currentTimeMillis());

        // the page's script calls the bridge object the view registered
        LqBannerView bridge = (LqBannerView) web.getJavascriptInterface("leqingWebBridge");
        bridge.onAdReady("r");
        // The impression is called from a separate thread, as a page script would call it. Idling
        // the main looper then delivers it, and the listener records whether it ran on the main
        // thread.
        Thread page = new Thread(() -> bridge.onAdImpressed("i"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        // After the impression the WebView is fully opaque.
        assertEquals(1f, banner.getChildAt(0).getAlpha(), 0f);
        bridge.onAdClicked("http://ads.adhost.example/landing", "t");
        assertEquals("ready impressed clicked", ev.toString());
        // A click starts an ACTION_VIEW activity for the URL the page passed.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://ads.adhost.example/landing",
                browser.getAction() + " " + browser.getDataString());
    }
}
