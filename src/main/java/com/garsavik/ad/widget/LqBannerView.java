/*
 * Shows a 320x50 dp web banner ad. The constructor builds a transparent WebView and registers this
 * object as its JavaScript bridge. request() loads the ad page for the placement and app id. The
 * page then calls onAdReady, onAdImpressed and onAdClicked, which pass the events on to the
 * LqAdListener set with setAdListener. The WebView stays at alpha 0 from request() until the page
 * reports an impression, and destroy() releases the WebView.
 */
package com.garsavik.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garsavik.ad.listener.LqAdListener;
import com.garsavik.foundation.util.CommonUtil;

public class LqBannerView extends FrameLayout {

    private static final String TAG = "LeqingAdView";

    private String _placementId = "";
    private String _appId = "";

    private WebView _webView = null;
    private LqAdListener _adListener = null;

    public LqBannerView(Context context, String placementId, String appid) {
        super(context);

        _placementId = placementId;
        _appId = appid;

        // Fully transparent, so only what the page draws is seen around the banner.
        setBackgroundColor(0x00000000);

        _webView = new WebView(context);

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        _webView.setBackgroundColor(0x00000000);

        // The banner size is fixed in dp and converted to pixels by CommonUtil.dp2px, so the
        // banner keeps the same physical size at any screen density.
        int BANNER_WIDTH = 320;
        int BANNER_HEIGHT = 50;
        int w = CommonUtil.dp2px(context, BANNER_WIDTH);
        int h = CommonUtil.dp2px(context, BANNER_HEIGHT);

        // The screen size is only logged here; it plays no part in the banner's layout.
        int screenW = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int screenH = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        Log.v(TAG, "Screen W " + screenW + " H " + screenH);
        Log.v(TAG, "Banner W " + w + " H " + h);

        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(w, h);
        _webView.setLayoutParams(vlp);

        // The FrameLayout measures the WebView with these parameters, which replace the ones set
        // on the line above.
        addView(_webView, new FrameLayout.LayoutParams(w, h));

        _webView.setWebViewClient(new MyWebViewClient());

        // Page script can call the methods marked @JavascriptInterface through this bridge name;
        // other methods of this class are not reachable from the page.
        _webView.addJavascriptInterface(this, "leqingWebBridge");
    }

    public void destroy() {
        _webView.stopLoading();
        _webView.destroy();
        // After destroy(), a late bridge callback no longer reaches the listener.
        _adListener = null;
    }

    public void request() {
        long ts = System.currentTimeMillis();
        // The URL carries the app id, the placement id, the extra parameters from
        // CommonUtil.getCommonString and the current time in milliseconds as ts, so no two
        // requests share a URL.
        String url = "http://ads.adhost.example/get/android?appid=" + _appId
                + "&placementid=" + _placementId + CommonUtil.getCommonString(getContext())
                + "&ts=" + ts;

        Log.v(TAG, "request " + url);

        // The banner stays invisible until onAdImpressed sets the alpha back to 1.
        _webView.setAlpha(0);
        _webView.loadUrl(url);
    }

    @JavascriptInterface
    public void onAdClicked(String url, String text1) {
        Log.v(TAG, "onAdClicked " + url + " " + text1);

        if (_adListener != null) {
            _adListener.onAdClicked();
        }

        // The listener is told first, then the clicked target opens in the browser through
        // CommonUtil.openBrowser.
        CommonUtil.openBrowser(getContext(), url);
    }

    @JavascriptInterface
    public void onAdImpressed(String text0) {
        Log.v(TAG, "onAdImpressed " + text0);
        // The bridge calls in on its own thread; the view and the listener are the UI thread's.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                _webView.setAlpha(1.0f);

                if (_adListener != null) {
                    _adListener.onAdImpressed();
                }
            }
        });
    }

    @JavascriptInterface
    public void onAdReady(String text1) {
        Log.v(TAG, "onAdReady " + text1);

        if (_adListener != null) {
            _adListener.onAdReady();
        }
    }

    public void setAdListener(LqAdListener listener) {
        _adListener = listener;
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every navigation inside this
            // banner's WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
