package com.garsavik.ad.garsavik;

import android.app.Activity;
import android.view.ViewGroup;

import com.garsavik.ad.Network;
import com.garsavik.ad.TjUtil;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.UmengTjUtil;

public class GarsavikAgent {

    protected GarsavikAdView mGarsavikAdView;

    protected void loadGarsavikBanner(final Activity activity, final ViewGroup adViewContainer
            , Network network) {
        // Any previous view is detached and its listener cleared before destroy. Callbacks still
        // arriving from the old view then find a null listener and report nothing.
        if (mGarsavikAdView != null) {
            try {
                adViewContainer.removeView(mGarsavikAdView);

                mGarsavikAdView.setAdListener(null);
                mGarsavikAdView.destroy();
                mGarsavikAdView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onAdReady() {
                super.onAdReady();
            }

            @Override
            public void onAdFailed(int errorCode, String msg) {
                super.onAdFailed(errorCode, msg);
                TjUtil.tjBannerError("garsavik", errorCode);
            }

            @Override
            public void onAdImpressed(GarsavikAdView adView) {
                super.onAdImpressed(adView);

                GarsavikAgent.this.animateShowAd(activity);

                UmengTjUtil.tongji("BannerImp", "garsavik");
                TjUtil.tjBannerImpl("garsavik");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                UmengTjUtil.tongji("BannerClick", "garsavik");
                TjUtil.tjBannerClick("garsavik");
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
            }
        };

        // A fresh view is created for every banner load, never reused.
        mGarsavikAdView = new GarsavikAdView(activity);
        mGarsavikAdView.setAdListener(adListener);

        // The banner is requested at a fixed 360×54 dp size converted to pixels.
        int adWidth = CommonUtil.dp2px(activity, 360.0F);
        int adHeight = CommonUtil.dp2px(activity, 54.0F);

        // Added before loadAd so the view has layout params for loadAd to set.
        adViewContainer.addView(mGarsavikAdView);
        mGarsavikAdView.loadAd(adWidth, adHeight, network.appId, network.placementId);

        UmengTjUtil.tongji("BannerRequest", "garsavik");
        TjUtil.tjBannerReq("garsavik");

        // Runs right after the request is sent, without waiting for the ad to load or fail.
        scheduleSwitchAd(activity, network);
    }

    /**
     * Does nothing in this class. It is called from onAdImpressed.
     */
    public void animateShowAd(final Activity activity) {
    }

    public void scheduleSwitchAd(final Activity activity, Network network) {

    }
}
