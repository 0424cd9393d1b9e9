// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat open SDK): WeChat counts as not
// installed unless a test sets `installed`; sendReq keeps each request in `sentRequests`.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    /** Test hook: whether WeChat (with a version supporting the API) is installed. */
    public static volatile boolean installed;

    public static final List<WXLaunchMiniProgram.Req> sentRequests =
            Collections.synchronizedList(new ArrayList<WXLaunchMiniProgram.Req>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            // Only records the request; unlike the SDK, nothing reaches WeChat and no response
            // arrives.
            @Override
            public boolean sendReq(WXLaunchMiniProgram.Req req) {
                if (!installed) {
                    return false;
                }
                sentRequests.add(req);
                return true;
            }
        };
    }
}
