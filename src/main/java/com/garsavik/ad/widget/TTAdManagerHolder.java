/*
 * Hands out the ad SDK's TTAdManager and sets it up once per process. getInstance() fetches the
 * manager from TTAdManagerFactory on every call. The first caller to pass the sInit check, which
 * is tested before and inside the class lock, runs doInit() with its own app id.
 */
package com.garsavik.ad.widget;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.garsavik.foundation.util.CommonUtil;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager getInstance(Context context, String appId) {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        if (!sInit) {
            synchronized (TTAdManagerHolder.class) {
                if (!sInit) {
                    doInit(ttAdManager, context, appId);
                    // The flag is set only after doInit() returns, so if setup throws, the next
                    // call tries again.
                    sInit = true;
                }
            }
        }
        return ttAdManager;
    }

    /**
     * Only the first caller's app id is applied; app ids passed in later calls are ignored.
     */
    private static void doInit(TTAdManager ttAdManager, Context context, String appId) {
        ttAdManager.setAppId(appId)//这个id很关键，一定不能填错
                .isUseTextureView(true)
                .setName(CommonUtil.getAppName(context))
                .setAllowShowNotifiFromSDK(true)
                .setAllowLandingPageShowWhenScreenLock(true)
                // 允许直接下载的网络类型
                .setDirectDownloadNetworkType(4, 3, 5, 1);
    }
}
