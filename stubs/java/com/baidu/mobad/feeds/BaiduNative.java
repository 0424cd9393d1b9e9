// Stand-in for com.baidu.mobad.feeds.BaiduNative (Baidu native ad loader): makeRequest reports
// onNativeFail unless an ad was offered through BaiduStandIn, which it then hands to onNativeLoad.
package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobads.BaiduStandIn;

import java.util.Collections;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(java.util.List<NativeResponse> list);
    }

    private final BaiduNativeNetworkListener listener;

    /**
     * Ignored here; the real SDK keeps the app id for its requests.
     */
    public static void setAppSid(Context context, String appSid) {
    }

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        final NativeResponse ad = BaiduStandIn.take();
        BaiduStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                } else {
                    listener.onNativeLoad(Collections.singletonList(ad));
                }
            }
        });
    }
}
