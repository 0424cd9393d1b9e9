/*
 * Lifecycle callbacks for an ad, each a no-op by default so subclasses override only what they
 * need; AdActivity calls onAdDismissed when it finishes.
 */
package com.garsavik.ad.garsavik;

public abstract class AdListener {


    /* 广告数据拉取完毕，但还未渲染到视图中 */
    public void onAdReady() {
    }

    /* 广告渲染完毕，加载到视图中 */
    public void onAdImpressed(GarsavikAdView garsavikAdView) {
    }

    /* 广告被点击 */
    public void onAdClicked() {
    }

    /* 广告关闭 */
    public void onAdDismissed() {
    }

    /* 广告加载失败 */
    public void onAdFailed(final int errorCode, final String msg) {
    }


}
