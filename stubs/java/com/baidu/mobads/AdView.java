// Stand-in for com.baidu.mobads.AdView (Baidu banner view): constructing it requests the ad; with no
// ad offered through BaiduStandIn it reports onAdFailed, else it shows the ad and reports onAdReady
// and onAdShow, then onAdClick / onAdClose through the view or BaiduStandIn's hooks.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.NativeResponse;

import org.json.JSONObject;

public class AdView extends RelativeLayout {

    private AdViewListener listener;
    private boolean destroyed;

    /**
     * Ignored here; the real SDK keeps the app id for its requests.
     */
    public static void setAppSid(Context context, String appSid) {
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
        final NativeResponse ad = BaiduStandIn.take();
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                final AdViewListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                if (ad == null) {
                    l.onAdFailed("no ad");
                    return;
                }
                addView(BaiduStandIn.show(getContext(), ad, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClick(new JSONObject());
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClose(new JSONObject());
                        }
                    }
                }));
                l.onAdReady(AdView.this);
                l.onAdShow(new JSONObject());
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
