// Stand-in for com.baidu.mobad.feeds.NativeResponse (one Baidu native ad): the ad handed to
// BaiduStandIn.offer.
package com.baidu.mobad.feeds;

import android.view.View;

/**
 * recordImpression and handleClick do nothing in this stub and getIconUrl returns the image URL,
 * whereas the SDK reports impressions, acts on clicks and keeps a separate icon.
 */
public class NativeResponse {

    private final String title;
    private final String desc;
    private final String imageUrl;

    public NativeResponse(String title, String desc, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return imageUrl;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
