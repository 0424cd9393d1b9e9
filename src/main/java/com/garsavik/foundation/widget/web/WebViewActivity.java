/*
 * A screen that shows one web page in a ProgressWebView, with back, close and share buttons and a
 * title bar. The page URL and an optional title come from intent extras; a missing URL throws. A
 * fixed title from the extras blocks page titles, and the close button appears once the user
 * follows a link. Back walks the web history before leaving the screen.
 */
package com.garsavik.foundation.widget.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavik.foundation.R;
import com.garsavik.foundation.base.BaseActivity;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.StatusBarUtil;

public class WebViewActivity extends BaseActivity{
    /**
     * Extra key for the URL to load; it must be non-empty.
     */
    public static final String WEBVIEW_ACTIVITY_KEY = "webview_activity_key";
    /**
     * Extra key for an optional fixed title.
     */
    public static final String WEBVIEW_ACTIVITY_TITLE = "webview_activity_title";
    private final String TAG = "WebViewActivity";
    protected ProgressWebView webView;
    private ImageView back;
    private ImageView close;
    private ImageView share;
    /**
     * True when the intent supplied a title, which then wins over any title the page reports.
     */
    private boolean hasTitle;
    private TextView titleTV;
    @Override
    protected int getContentView() {
        return R.layout.activity_webview_layout;
    }

    @Override
    protected void beforeInitView() {
        // The status bar is tinted with the primary color only when hasStatusBarColor() allows it.
        if(hasStatusBarColor()) {
            StatusBarUtil.setColorBar(this, getResources().getColor(R.color.color_primary));
        }
    }

    @Override
    protected void initView() {
        webView = (ProgressWebView)getViewById(R.id.webview);
        settingWebView();
        back = (ImageView)getViewById(R.id.back);
        close = (ImageView)getViewById(R.id.close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the back-key path, so the button steps through web history first.
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share = (ImageView)getViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing only logs the current URL.
                Logger.v(TAG, "on click share " + webView.getUrl());
            }
        });
        titleTV = (TextView)getViewById(R.id.title);
        Bundle extras = getIntent().getExtras();
        String url = extras.getString(WEBVIEW_ACTIVITY_KEY, null);
        String title = extras.getString(WEBVIEW_ACTIVITY_TITLE,"");
        // An empty title extra leaves hasTitle false, so the page's own title fills the text view.
        if(!TextUtils.isEmpty(title)) {
            hasTitle = true;
            titleTV.setText(title);
        }
        // This check runs after the buttons are wired but before the listener is attached and
        // anything loads.
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("WebViewAcitivity url is error");
        }

        webView.setOnLoadListener(onLoadListener);
        webView.loadUrl(url);

    }


    private OnLoadListener onLoadListener = new OnLoadListener() {
        public void onGetTitle(String title) {
            // Empty titles are ignored, and a title from the extras is never overwritten.
            if(TextUtils.isEmpty(title) || hasTitle) {
                return;
            }
            titleTV.setText(title);
        }

        @Override
        public void onStartSecondPage() {
            // The close button gives a way out of the screen once back would only return to
            // earlier pages.
            if(close.getVisibility() != View.VISIBLE) {
                close.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the WebView has history, back goes to the previous page; only with no history left
        // does the activity close.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Any exception while tearing down the WebView is swallowed, so super.onDestroy still
        // runs.
        try{
        if(webView != null) {
            webView.setVisibility(View.GONE);
            // Removes the child views, including the progress bar, before the WebView is
            // destroyed.
            webView.removeAllViews();
            webView.destroy();
        }
        }catch (Exception e) {
        }
        super.onDestroy();
    }
    private void settingWebView() {
        webView.setVerticalScrollbarOverlay(true); //滚动条覆盖在内容之上
        WebSettings settings = webView.getSettings();
        // JavaScript and zoom were already enabled by ProgressWebView; these calls set them again.
        settings.setJavaScriptEnabled(true);//js support
        settings.setSupportZoom(true);//zoom support
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // Overview mode together with the wide viewport scales the page to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
    }
}
