/*
 * The same no-op ad lifecycle callbacks, except that onAdImpressed receives no view argument.
 */
package com.garsavik.ad.listener;

public abstract class LqAdListener {

    /* 广告数据拉取完毕，但还未渲染到视图中 */
    public void onAdReady() {
    }

    /* 广告渲染完毕，加载到视图中 */
    public void onAdImpressed() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdFailed(final int errorCode, final String msg) {
    }
}
