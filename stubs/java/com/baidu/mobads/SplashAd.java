// Stand-in for com.baidu.mobads.SplashAd (Baidu splash ad): constructing it requests the ad; with no
// ad offered through BaiduStandIn it reports onAdFailed, else it shows the ad in the container and
// reports onAdPresent, then onAdClick / onAdDismissed through the view or BaiduStandIn's hooks.
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;

public class SplashAd {

    private boolean destroyed;

    /**
     * Ignored here; the real SDK keeps the app id for its requests.
     */
    public static void setAppSid(Context context, String appSid) {
    }

    public SplashAd(Context context, final ViewGroup adsParent, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        final NativeResponse ad = BaiduStandIn.take();
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (ad == null) {
                    listener.onAdFailed("no ad");
                    return;
                }
                adsParent.addView(BaiduStandIn.show(adsParent.getContext(), ad, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClick();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }));
                listener.onAdPresent();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
