// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK set-up): nothing to set up without
// a network; the events themselves are kept by the MobclickAgent stand-in.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
