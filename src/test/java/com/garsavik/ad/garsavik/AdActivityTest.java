/*
 * Drives AdActivity with an intent carrying a title and an optional URL. It checks what the
 * WebView loads, how the back button walks the page history before finishing, and how many times
 * the static AdListener hears a dismissal.
 */
package com.garsavik.ad.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garsavik.ad.R;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class AdActivityTest extends AppTestBase {
    private int dismissed;

    /**
     * Resets the dismissal count and registers a fresh static listener before each launch, so
     * counts never carry over between tests. A null url leaves the URL extra out entirely.
     */
    private AdActivity start(String url) {
        dismissed = 0;
        AdActivity.setAdListener(new AdListener() {
            public void onAdDismissed() { dismissed++; }
        });
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra(AdActivity.WEBVIEW_ACTIVITY_TITLE, "T7");
        if (url != null) {
            i.putExtra(AdActivity.WEBVIEW_ACTIVITY_KEY, url);
        }
        return Robolectric.buildActivity(AdActivity.class, i).setup().get();
    }

    @Test
    public void pageBackThroughHistoryThenCloseDismissesOnce() {
        AdActivity a = start("http://ads.vendor.example/p1");
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://ads.vendor.example/p1", sw.getLastLoadedUrl());
        assertEquals("T7", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The shadow keeps no history by itself, so each page is pushed by hand to give goBack
        // something to step through.
        sw.pushEntryToHistory("http://ads.vendor.example/p1");
        // a link tapped in the page: the WebView's client keeps it inside
        sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.vendor.example/p2");
        sw.pushEntryToHistory("http://ads.vendor.example/p2");
        assertEquals("http://ads.vendor.example/p2", sw.getLastLoadedUrl());

        // With two entries, the first back press steps the WebView back once and keeps the
        // activity open. The second, with nothing left behind, finishes it.
        a.findViewById(R.id.back).performClick();
        assertEquals(1, sw.getGoBackInvocations());
        assertEquals(false, a.isFinishing());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        // The close click after the back-finish still leaves exactly one dismissal counted in all.
        a.findViewById(R.id.close).performClick();
        assertEquals(1, dismissed);
    }

    @Test
    public void noUrlClosesAtOnce() {
        // Without a URL the activity finishes during setup and reports one dismissal.
        assertTrue(start(null).isFinishing());
        assertEquals(1, dismissed);
    }
}
