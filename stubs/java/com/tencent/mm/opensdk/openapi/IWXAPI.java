// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI (WeChat open SDK), with the members the code
// calls; WXAPIFactory makes the instances.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    boolean sendReq(WXLaunchMiniProgram.Req req);
}
