// Stand-in for com.bytedance.sdk.openadsdk.TTAdNative (TT / Pangle ad loader): each load ends in
// onError(20001, "no ad") unless an ad was offered through TTStandIn. With one, a splash reports
// onSplashAdLoad, then (TTSplashAd) onAdShow and onAdTimeOver after 5 s unless skipped; a reward video
// reports onRewardVideoAdLoad then onRewardVideoCached; a native load hands the ad to onNativeAdLoad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeAdListener {

        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * In this stub the timeout is ignored and onTimeout is never called, whereas the SDK calls
     * onTimeout when a splash load takes longer than the timeout.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        final TTNativeAd ad = TTStandIn.take();
        TTStandIn.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(TTStandIn.NO_AD_CODE, TTStandIn.NO_AD_MSG);
                    return;
                }
                TTSplashAd splashAd = new TTSplashAd(context, ad);
                listener.onSplashAdLoad(splashAd);
                splashAd.show();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final TTNativeAd ad = TTStandIn.take();
        TTStandIn.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(TTStandIn.NO_AD_CODE, TTStandIn.NO_AD_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * The slot's ad count is ignored, so a load delivers at most one ad, while the SDK can return
     * up to the number asked for with setAdCount.
     */
    public void loadNativeAd(AdSlot slot, final NativeAdListener listener) {
        final TTNativeAd ad = TTStandIn.take();
        TTStandIn.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onError(TTStandIn.NO_AD_CODE, TTStandIn.NO_AD_MSG);
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                ads.add(ad);
                listener.onNativeAdLoad(ads);
            }
        });
    }
}
