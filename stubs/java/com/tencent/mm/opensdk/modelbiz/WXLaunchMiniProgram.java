// Stand-in for com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram (WeChat open SDK): the request
// that opens a WeChat mini program.
package com.tencent.mm.opensdk.modelbiz;

public class WXLaunchMiniProgram {

    public static class Req {
        public String userName;
        public String path;
        public int miniprogramType;
    }
}
