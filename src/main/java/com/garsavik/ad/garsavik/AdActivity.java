/*
 * Shows an ad landing page in a web view. It reads a URL and an optional title from the launching
 * intent's extras, loads the URL, and closes itself when the intent, the extras or the URL is
 * missing. The back arrow and the system back key step back through web history before closing,
 * while the close icon ends the page at once. A listener stored statically through setAdListener
 * is told once about dismissal when the activity finishes, and is then cleared. A title from the
 * page is shown only when the intent supplied none.
 */
package com.garsavik.ad.garsavik;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavik.ad.R;
import com.garsavik.foundation.base.BaseActivity;
import com.garsavik.foundation.util.InfoUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.StatusBarUtil;
import com.garsavik.foundation.widget.web.OnLoadListener;
import com.garsavik.foundation.widget.web.ProgressWebView;

/**
 * 广告页面的展示
 */
public class AdActivity extends BaseActivity {

    public static final String WEBVIEW_ACTIVITY_KEY = "webview_activity_key";
    public static final String WEBVIEW_ACTIVITY_TITLE = "webview_activity_title";

    /**
     * Static, so it is shared by every instance and must be set before the activity is launched;
     * finish clears it, so each registration gets at most one onAdDismissed call.
     */
    private static AdListener mAdListener;
    private final String TAG = "LqAdActivity";
    protected ProgressWebView webView;
    private ImageView back;
    private ImageView close;
    private ImageView share;
    private TextView titleTV;

    /**
     * Set only when the intent carries a non-empty title; it stops page titles from overwriting
     * that title.
     */
    private boolean hasTitle;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview_layout;
    }

    @Override
    protected void beforeInitView() {
        if (hasStatusBarColor()) {
            StatusBarUtil.setColorBar(this, getResources().getColor(R.color.color_primary));
        }
    }

    @Override
    protected void initView() {
        webView = (ProgressWebView) getViewById(R.id.webview);
        // Configured before any loadUrl call, so the first page already uses these settings.
        settingWebView();

        back = (ImageView) getViewById(R.id.back);
        close = (ImageView) getViewById(R.id.close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the arrow walks web history the same way the
                // system back key does.
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips history and ends the page directly; finish also fires the dismissal
                // callback.
                finish();
            }
        });
        share = (ImageView) getViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.v(TAG, "on click share " + webView.getUrl());
            }
        });

        titleTV = (TextView) getViewById(R.id.title);
        Intent intent = getIntent();
        // Each early finish here also triggers the dismissal callback, so a bad launch still
        // reports the ad as dismissed.
        if (null == intent) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            finish();
            return;
        }
        // The null default makes a missing key fall into the isEmpty check below.
        String url = bundle.getString(WEBVIEW_ACTIVITY_KEY, null);
        String title = bundle.getString(WEBVIEW_ACTIVITY_TITLE, "");
        if (!TextUtils.isEmpty(title)) {
            hasTitle = true;
            titleTV.setText(title);
        }

        // The title has already been applied by this point, but an empty URL still closes the
        // page.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The listener is attached before loading so that callbacks from the first load are not
        // missed.
        webView.setOnLoadListener(onLoadListener);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // For example, after two link taps inside the page, two back presses return to the first
        // page and a third one finishes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void settingWebView() {
        webView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(InfoUtil.getDeviceInfo().getUa());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Receives page events from ProgressWebView and updates the close icon and the title bar.
     */
    private OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void onStartSecondPage() {
            // Reveals the close icon once navigation leaves the first page, giving a one-tap exit
            // from deep pages.
            if (close.getVisibility() != View.VISIBLE) {
                close.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGetTitle(String title) {
            // A page title is used only when it is non-empty and the intent supplied no title of
            // its own.
            if (!TextUtils.isEmpty(title) && !hasTitle) {
                titleTV.setText(title);
            }
        }
    };

    @Override
    public void finish() {
        // 页面关闭时回调广告关闭，回调只触发一次
        if (mAdListener != null) {
            mAdListener.onAdDismissed();
            mAdListener = null;
        }

        super.finish();
    }

    /**
     * Overwrites any registered listener that has not fired yet.
     */
    public static void setAdListener(AdListener listener) {
        mAdListener = listener;
    }
}
