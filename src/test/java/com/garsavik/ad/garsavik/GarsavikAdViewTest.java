/*
 * Serves ad JSON for placement "g6" from the test server and loads it into GarsavikAdView. It
 * checks the request fields, the order of AdListener events, the show and click tracking hits, and
 * where a click leads for each adType. Each load clears the event list, so a test sees only the
 * events of its latest view.
 */
package com.garsavik.ad.garsavik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.garsavik.ad.AdManager;
import com.garsavik.foundation.config.Config;
import com.garsavik.testing.AppTestBase;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GarsavikAdViewTest extends AppTestBase {
    private final List<String> ev = new ArrayList<>();
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /** Puts the ad (null: none) on placement "g6", loads it into a view of 300x50 and waits for the answer. */
    private GarsavikAdView load(String ad) {
        if (ad != null) {
            server.ads.put("g6", ad);
        } else {
            server.ads.remove("g6");
        }
        ev.clear();
        GarsavikAdView v = new GarsavikAdView(act);
        // The 1x1 layout params are only a starting size; the first test shows loadAd replacing
        // the width with the requested 300.
        act.setContentView(v, new FrameLayout.LayoutParams(1, 1));
        v.setAdListener(new AdListener() {
            public void onAdReady() { ev.add("ready"); }
            public void onAdImpressed(GarsavikAdView g) { ev.add("impressed"); }
            public void onAdClicked() { ev.add("clicked"); }
            public void onAdFailed(int code, String msg) { ev.add(code + " " + msg); }
        });
        v.loadAd(300, 50, "app6", "g6");
        // Returns after the first event of any kind, ready or a failure, so callers can inspect ev
        // right away.
        waitFor(() -> !ev.isEmpty());
        return v;
    }

    /**
     * Builds the ad JSON by plain concatenation, so the arguments must not contain quotes. mainImg
     * is always the same banner path, which one test rewrites to a missing file.
     */
    private static String ad(String id, String type, String click, String download) {
        return "{\"adId\":\"" + id + "\",\"adType\":\"" + type + "\",\"clickURL\":\"" + click
                + "\",\"downloadURL\":\"" + download + "\",\"mainImg\":\"/ad/files/banner.png\"}";
    }

    @Test
    public void requestReadyThenImpressedWithShowTracking() throws Exception {
        GarsavikAdView v = load(ad("g6-show", "0", "/ad/files/landing.html", ""));
        // Filters the /get requests by placementid rather than taking the first one.
        JSONObject req = server.requests("/get").stream().map(r -> r.json())
                .filter(j -> "g6".equals(j.getString("placementid"))).findFirst().get();
        assertEquals("app6 g6 300 50 2 3.0 com.garsavik.kelegou.android " + Build.MODEL + " false",
                req.getString("appid") + " " + req.getString("placementid") + " " + req.get("sw") + " "
                        + req.get("sh") + " " + req.get("os") + " " + req.get("version") + " "
                        + req.get("pkg") + " " + req.get("model") + " " + req.getJSONObject("ext").get("hasgp"));
        assertEquals(300, v.getLayoutParams().width);
        assertEquals("[ready]", ev.toString());
        // Ready alone sends no show tracking; the impression and its tracking wait for the image.
        assertEquals(0, server.trackHits("show", "g6-show"));
        // Fresco cannot decode here (no native code): the controller listener that the view registered
        // through FrescoUtils is told the final image is set, as the pipeline would tell it.
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        ((ControllerListener) listener.invoke(v.getController())).onFinalImageSet("id",
                new CloseableStaticBitmap(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), b -> { },
                        ImmutableQualityInfo.FULL_QUALITY, 0), null);
        assertEquals("[ready, impressed]", ev.toString());
        waitFor(() -> server.trackHits("show", "g6-show") == 1);
    }

    @Test
    public void noAdHttpErrorAndImageErrorReported() {
        load(null);
        // An empty placement yields code 0 with server_no_ad.
        assertEquals("[0 server_no_ad]", ev.toString());
        String host = Config.AD_HOST;
        // Pointing AD_HOST under a missing path makes the request fail with -4 http_error. The
        // finally restores the host so later loads and tests use the real one.
        Config.AD_HOST = server.url() + "/missing";
        try {
            load(ad("g6-x", "0", "/x", ""));
        } finally {
            Config.AD_HOST = host;
        }
        assertEquals("[-4 http_error]", ev.toString());
        GarsavikAdView v = load(ad("g6-img", "0", "/x", "").replace("banner.png", "none.png"));
        // Robolectric draws nothing: showing the drawable lets the controller fetch the (missing) image.
        v.getTopLevelDrawable().setVisible(true, false);
        waitFor(() -> ev.size() == 2);
        // Ready is reported before the image loads, so the image failure arrives as a second
        // event, with code -1.
        assertEquals("[ready, -1 splash image error]", ev.toString());
    }

    @Test
    public void clickByAdType() {
        Context app = act.getApplicationContext();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // wxAppId and the sent request list are static, so they are set and cleared before use.
        AdManager.wxAppId = "wx6";
        WXAPIFactory.sentRequests.clear();
        // adType 1 hands the clickURL, prefixed with AD_HOST, to the system DownloadManager
        // instead of opening a page.
        load(ad("g6-1", "1", "/ad/files/app.apk", "")).performClick();
        assertEquals(1, dm.getRequestCount());
        assertEquals(Config.AD_HOST + "/ad/files/app.apk", shadowOf(dm.getRequest(0)).getUri().toString());

        WXAPIFactory.installed = true;
        load(ad("g6-2", "2", "/x", "wx://gh_6/1/pages/game?id=7")).performClick();
        WXLaunchMiniProgram.Req req = WXAPIFactory.sentRequests.get(0);
        assertEquals("gh_6 /pages/game?id=7 1", req.userName + " " + req.path + " " + req.miniprogramType);
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        WXAPIFactory.installed = false;
        // When the app is not installed, adType 2 falls back to opening clickURL in AdActivity, as
        // adType 0 does.
        load(ad("g6-3", "2", "/ad/files/landing.html", "wx://gh_6/0/p")).performClick();
        assertEquals(Config.AD_HOST + "/ad/files/landing.html", page());
        load(ad("g6-4", "0", "/ad/files/landing.html", "")).performClick();
        assertEquals(Config.AD_HOST + "/ad/files/landing.html", page());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kelegou://open"));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "p6";
        ri.activityInfo.name = "p6.A";
        // Registers an activity for the custom scheme, so the clickURL resolves and is opened
        // directly with ACTION_VIEW rather than in AdActivity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, ri);
        load(ad("g6-5", "0", "kelegou://open", "")).performClick();
        assertEquals(Uri.parse("kelegou://open"), shadowOf(act).getNextStartedActivity().getData());
        // Only the last load's events remain, because load clears ev.
        assertEquals("[ready, clicked]", ev.toString());
        // Tracking is sent asynchronously, so each ad id is awaited until it has exactly one click
        // hit.
        for (String id : new String[]{"g6-1", "g6-2", "g6-3", "g6-4", "g6-5"}) {
            waitFor(() -> server.trackHits("click", id) == 1);
        }
    }

    /**
     * Takes the next started activity, asserts it is AdActivity, and returns the URL it was asked
     * to show.
     */
    private String page() {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra(AdActivity.WEBVIEW_ACTIVITY_KEY);
    }
}
