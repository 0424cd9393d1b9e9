// Stand-in for com.qq.e.ads.banner.BannerView (GDT banner view): each loadAD reports onNoAD unless an
// ad was offered through GdtStandIn, which it then shows and reports with onADReceiv and
// onADExposure; a tap on it (or GdtStandIn.click()) reports onADClicked.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.GdtStandIn;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final NativeADDataRef ad = GdtStandIn.take();
        GdtStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onNoAD(GdtStandIn.noAd());
                    return;
                }
                removeAllViews();
                addView(GdtStandIn.show(getContext(), ad, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }
                }, null));
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
