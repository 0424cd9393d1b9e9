/*
 * Wraps an analytics SDK. init configures it with the app id and host and identifies the device by
 * Android ID. It then registers channel, package and device fields as super properties, records
 * one-time user fields, turns on automatic start, end and screen events, and sends a first-start
 * event. The tj overloads, login and logout all go through getSdk, which caches the SDK instance
 * in a static field behind a double-checked lock.
 */
package com.garsavik.foundation.util.tj;

import android.app.Application;

import com.dranonix.analyselibrary.ThinkingAnalyticsSDK;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.InfoUtil;
import com.garsavik.foundation.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlhTjUtil {
    private static final String TAG="BLHTJ";
    private static final String dataCenterAppId = "YOUR_THINKING_DATA_APP_ID";
    private static ThinkingAnalyticsSDK sAnalyticsSDK;

    /**
     * Fetches by application context only; the app id and host are supplied by init.
     */
    private static ThinkingAnalyticsSDK getSdk() {
        if (sAnalyticsSDK == null) {
            synchronized (BlhTjUtil.class) {
                if (sAnalyticsSDK == null)
                    sAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(BaseApplication.getContext());
            }
        }
        return sAnalyticsSDK;
    }

    public static void init(Application application) {
        // Configures the SDK with the app id and host before getSdk fetches and caches the
        // instance just below.
        ThinkingAnalyticsSDK.sharedInstance(application, dataCenterAppId, Config.DATA_CENTER_HOST);
        ThinkingAnalyticsSDK sdk = getSdk();
        //用androidID作为TimeSDK 的 DisTinctID
        sdk.identify(CommonUtil.getAndroidId(application));
        // A JSONException from any put skips every later step in this block, including
        // auto-tracking and the first-start event. The identify call above has already run by
        // then.
        try {
            InfoUtil.DeviceInfo deviceInfo = InfoUtil.getDeviceInfo();
            InfoUtil.AppInfo appInfo = InfoUtil.getAppInfo();

            JSONObject setSuperJson=new JSONObject();
            setSuperJson.put("channel",appInfo.getChannel());
            setSuperJson.put("pkg",appInfo.getPkg());
            setSuperJson.put("androidid",deviceInfo.getAndroidid());
            setSuperJson.put("imei",deviceInfo.getImei());
            setSuperJson.put("mac",deviceInfo.getMac());
            sdk.setSuperProperties(setSuperJson);

            JSONObject user_setOnceJson=new JSONObject();
            user_setOnceJson.put("srcapp",appInfo.getPkg());
            user_setOnceJson.put("channel",appInfo.getChannel());
            // Converts milliseconds to whole seconds by integer division; for example 12345 ms
            // becomes 12.
            user_setOnceJson.put("launchtime",System.currentTimeMillis()/1000);

            sdk.user_setOnce(user_setOnceJson);

            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
            sdk.enableAutoTrack(eventTypeList);

            //在应用里自己去判断是不是第一次启动应用
            if (CommonUtil.getLaunchedCount(application) == 1) {
                sdk.track("blh_first_app_start");
            }
        }catch (JSONException e) {
            Logger.e(TAG,"BLH TJ INIT ERROR");
        }
    }

    public static void tj(String eventName, Map<String, Object> properties) {
        ThinkingAnalyticsSDK sdk = getSdk();
        // The map is wrapped in a JSONObject for the SDK, and the log line is written only after
        // track returns.
        sdk.track(eventName, new JSONObject(properties));
        Logger.i(TAG,"tj:"+eventName+"\nparams:"+properties.toString());
    }

    public static void tj(String eventName, JSONObject properties) {
        getSdk().track(eventName, properties);
    }

    public static void tj(String eventName) {
        getSdk().track(eventName);
    }

    /**
     * @param userId 接入OPENID， 请在未登陆的情况下调用一次， 在登陆后调用一次。 在登陆后调用前必须调用 logout
     */
    public static void login(final long userId) {
        // The numeric id is sent as its decimal string, so 42 becomes "42".
        getSdk().login(String.valueOf(userId));
    }

    /**
     * @param userId 接入OPENID, 登陆前调用，登陆后请务必调用login
     */
    public static void logout(final long userId){
        ThinkingAnalyticsSDK analyticsSDK = getSdk();
        // Logs out, then at once logs in again with userId, so this call ends with the SDK
        // attached to that id.
        analyticsSDK.logout();
        analyticsSDK.login(String.valueOf(userId));
    }
}
