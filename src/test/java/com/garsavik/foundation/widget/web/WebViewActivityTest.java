/*
 * Drives WebViewActivity through BaseFragment.openWebViewActivity. The fragment starts the
 * activity with the URL and an optional title, and the activity loads the URL in a
 * ProgressWebView. The tests then call the web view's clients by hand through ShadowWebView, since
 * no page really loads. That lets them check titles, link handling, the back button walking
 * history or closing, and progress display.
 */
package com.garsavik.foundation.widget.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavik.foundation.R;
import com.garsavik.foundation.base.BaseFragment;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestBase {
    private static final String A = "http://appcfg.vendor.example/a.html";
    private static final String B = "http://appcfg.vendor.example/b.html";

    /**
     * A minimal fragment that only hosts openWebViewActivity; it is public static so the fragment
     * manager can instantiate it.
     */
    public static class Page extends BaseFragment {
        @Override
        protected int getContentView() {
            return R.layout.layout_toast;
        }

        @Override
        protected void beforeInitView() {
        }

        @Override
        protected void initView() {
        }
    }

    private FragmentActivity host;

    /**
     * Sets up a new host activity on each call and attaches the page with commitNow, so the page
     * is attached before openWebViewActivity uses it.
     */
    private Page page() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(page, "p").commitNow();
        return page;
    }

    private static String title(WebViewActivity w) {
        return ((TextView) w.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsUrlAndTitleGoesBackThroughHistoryAndCloses() {
        page().openWebViewActivity(A, "Promo");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(R.anim.activity_alpha_in, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        // Building the activity from the intent the fragment started means it reads exactly the
        // extras the opener put there.
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ProgressWebView web = w.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals(A, sw.getLastLoadedUrl());
        sw.getWebChromeClient().onReceivedTitle(web, "Page");
        // A title passed by the opener takes precedence over the page's own title.
        assertEquals("Promo", title(w));
        // ShadowWebView keeps no history of its own, so entries are pushed by hand around the
        // override call; B being loaded shows that an http link stays in the web view.
        sw.pushEntryToHistory(A);
        sw.getWebViewClient().shouldOverrideUrlLoading(web, B);
        sw.pushEntryToHistory(B);
        assertEquals(B, sw.getLastLoadedUrl());
        // With two history entries, back returns to A instead of closing.
        w.findViewById(R.id.back).performClick();
        assertEquals(A, web.getOriginalUrl());
        assertFalse(w.isFinishing());
        w.findViewById(R.id.close).performClick();
        assertTrue(w.isFinishing());
        // one made in code shows its progress too
        ProgressWebView code = new ProgressWebView(w);
        shadowOf(code).getWebChromeClient().onProgressChanged(code, 50);
        // When built in code, the web view's progress bar is its first child.
        assertEquals(50, ((ProgressBar) code.getChildAt(0)).getProgress());
    }

    @Test
    public void pageTitleIsShownOtherSchemesLeaveAndBackWithoutHistoryCloses() {
        page().openWebViewActivity(A);
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ProgressWebView web = w.findViewById(R.id.webview);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Page");
        assertEquals("Page", title(w));
        // A link with a non-http scheme goes to an outside activity, with the link as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals("tel:10086", shadowOf(w).getNextStartedActivity().getDataString());
        // Without history, back finishes the activity.
        w.findViewById(R.id.back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void emptyUrlIsRefused() {
        // The empty URL is caught in the fragment: no activity starts, and a toast is shown
        // instead.
        page().openWebViewActivity("");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("无效链接", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
        Intent noUrl = new Intent(host, WebViewActivity.class).putExtra(WebViewActivity.WEBVIEW_ACTIVITY_KEY, "");
        // Skipping the fragment's check, the activity itself throws on an empty URL during setup.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(WebViewActivity.class, noUrl).setup());
    }
}
