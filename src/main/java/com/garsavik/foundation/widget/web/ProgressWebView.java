/*
 * Wraps WebView with a thin horizontal progress bar, added as a child view and kept at the visible
 * top edge while the page scrolls. Inner client classes feed page events both into the bar and
 * into an optional OnLoadListener: progress updates, load completion, received titles and each
 * followed http link. Links with non-http schemes and downloads go through dealUrl, which fires an
 * ACTION_VIEW intent and falls back to opening a browser.
 */
package com.garsavik.foundation.widget.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.garsavik.foundation.R;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.Logger;

/**
 * Every constructor sets up the progress bar, clients, zoom, JavaScript and download handling.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressbar;
    private Drawable progressdrawable;
    /**
     * load listener
     */
    private OnLoadListener onLoadListener;

    public ProgressWebView(Context context) {
        super(context);
        initProgressBar(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor sets up progressbar; onScrollChanged and setProgressdrawable
        // dereference it.
        initProgressBar(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProgressBar(context);
    }

    /**
     * The bar gets AbsoluteLayout params that are full width, 2 dp high once converted to pixels,
     * and placed at x=0, y=0. WebView lays out its children as an AbsoluteLayout, which is what
     * lets onScrollChanged move the bar by changing x and y.
     */
    private void initProgressBar(Context context) {
        progressdrawable = context.getResources().getDrawable(R.drawable.progress_web_view_progress_bar);
        progressbar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
        int height = CommonUtil.dp2px(context, 2.0F);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0,0));
        setProgressdrawable(progressdrawable);
        addView(progressbar);
        // These are the inner classes below, not the platform clients; they route link clicks,
        // progress and titles back into this view and its listener.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setJavaScriptEnabled(true);
        // Downloads are not saved here; the URL is handed to dealUrl so another app can handle it.
        setDownloadListener(new WebViewDownLoadListener());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moves the bar to the current scroll offset so it stays at the top of the visible area;
        // for example, scrolling down to t=300 sets lp.y=300, the first visible content row.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        // The bar is repositioned before the base class handles the scroll.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgressdrawable(Drawable drawable) {
        this.progressdrawable = drawable;
        progressbar.setProgressDrawable(drawable);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }



    /**
     * Lets the system choose an app for the URI through ACTION_VIEW; any exception, such as no app
     * matching the scheme, falls into the catch.
     */
    private void dealUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // The fallback passes getUrl(), the page this WebView currently shows, not the url
            // argument.
            CommonUtil.openBrowser(getContext(), getUrl());
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    class WebViewClient extends android.webkit.WebViewClient {
        /**
         * 劫持url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The lowercase prefix test accepts both http and https; anything else, such as
            // "tel:123" or "mailto:x", leaves the WebView through dealUrl.
            if(!url.toLowerCase().startsWith("http")) {
                dealUrl(url);
                return true;
            }
            // Fires for every http link loaded through this client, which is how the activity
            // learns that navigation has moved past the first page.
            if (onLoadListener != null) {
                onLoadListener.onStartSecondPage();
            }
            loadUrl(url);// 在加载的网页中点击链接，仍然使用自己的WebView组件来显示(注意,对于html中用JavaScript代码来控制页面重加载的是无效的)
            return true;// return
            // false的意思就是使用系统默认浏览器或者其它第三方浏览器打开试图加载该URL对应的页面，return
            // true则表示使用自己的WebView组件来显示该URL对应的页面。
        }

    }


    public class WebChromeClient extends android.webkit.WebChromeClient {

        /**
         * 这个是用来显示加载进度的，所以我们额外增加了一个progressBar
         * 如果想要显示自定义的一个进度条，只要在这里把自己的进度条加载出来就好了
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The listener receives every progress value, including 100, before the bar is
            // updated.
            if (onLoadListener != null) {
                onLoadListener.onLoading(newProgress);
            }
            // At 100 the bar is hidden and onLoadFinished fires; any lower value makes the bar
            // visible again and sets it, so 40 shows a bar 40 percent full.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);// 加载完网页进度条消失
                if (onLoadListener != null) {
                    onLoadListener.onLoadFinished();
                }
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);// 设置进度值

            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Forwards every title the page reports; the listener decides whether to display it.
            if (onLoadListener != null) {
                onLoadListener.onGetTitle(title);
            }
        }
    }

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Each download parameter is logged, but only the URL is used.
            Logger.i("tag", "url=" + url);
            Logger.i("tag", "userAgent=" + userAgent);
            Logger.i("tag", "contentDisposition=" + contentDisposition);
            Logger.i("tag", "mimetype=" + mimetype);
            Logger.i("tag", "contentLength=" + contentLength);

            dealUrl(url);
        }
    }

}
