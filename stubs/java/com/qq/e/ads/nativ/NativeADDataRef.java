// Stand-in for com.qq.e.ads.nativ.NativeADDataRef (one GDT native ad): the ad handed to
// GdtStandIn.offer; exposures and clicks reported to it are counted in GdtStandIn.
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.comm.GdtStandIn;

public class NativeADDataRef {

    private final String title;
    private final String desc;
    private final String imgUrl;

    public NativeADDataRef(String title, String desc, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return imgUrl;
    }

    public void onExposured(View view) {
        GdtStandIn.impressions++;
    }

    public void onClicked(View view) {
        GdtStandIn.clicks++;
    }
}
