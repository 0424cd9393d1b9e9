// Stand-in for com.qq.e.ads.splash.SplashAD (GDT splash ad): constructing it requests the ad; with no
// ad offered through GdtStandIn it reports onNoAD, else it shows the ad in the container and reports
// onADPresent, then onADClicked / onADDismissed through the view or GdtStandIn's hooks. The skip view
// stays the caller's.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.GdtStandIn;

public class SplashAD {

    /**
     * fetchDelay is ignored and onADTick never fires here, unlike GDT's counting splash.
     */
    public SplashAD(Activity activity, final ViewGroup adContainer, View skipContainer, String appId,
                    String posId, final SplashADListener listener, int fetchDelay) {
        final NativeADDataRef ad = GdtStandIn.take();
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onNoAD(GdtStandIn.noAd());
                    return;
                }
                adContainer.addView(GdtStandIn.show(adContainer.getContext(), ad, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }));
                listener.onADPresent();
            }
        });
    }
}
