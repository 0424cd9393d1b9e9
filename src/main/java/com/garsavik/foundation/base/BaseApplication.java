/*
 * Runs app-wide startup only in the app's main process: it stores the application context and
 * debug flag in statics, then calls the subclass hooks and shared setup in a fixed order. onCreate
 * is final, so subclasses customize startup only through settingConfigHost, getDebugMode and
 * appInit, and appInit runs last, after the HTTP client, Fresco and analytics are ready. A
 * lifecycle callback counts resumed minus paused activities to detect when the app goes to the
 * background and comes back, and reports both through overridable hooks. The server's country info
 * is cached in shared preferences as JSON by updateCountry and read back by getCountry. Two report
 * methods send a one-time activation request for builds with a channel.
 */
package com.garsavik.foundation.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.InfoUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.foundation.util.ToastUtils;
import com.garsavik.foundation.util.fresco.FrescoConfig;
import com.garsavik.foundation.util.httputil.BaseObjectBean;
import com.garsavik.foundation.util.httputil.HttpUtil;
import com.garsavik.foundation.util.httputil.RetryInterceptor;
import com.garsavik.foundation.util.tj.BlhTjUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class BaseApplication extends Application {

    /**
     * Set from getDebugMode in onCreate, so it reads false before that and in any non-main
     * process.
     */
    public static boolean isDebug;
    /**
     * Assigned only in the main process, so getContext returns null in other processes. It is
     * static so getCountry and BaseFragment's toasts can reach a Context without one being passed
     * in.
     */
    private static Context mContext;
    /**
     * Resumed minus paused activities. When switching from A to B, A pauses (0), B resumes (1),
     * and then A stops and sees 1, so no background event fires.
     */
    private int countActivity = 0;
    /**
     * Holds what onAppBackground returned; the next resume clears it and fires onAppForeground.
     */
    private boolean isBackground = false;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // 只在应用自己的主进程中初始化
        String processName = CommonUtil.getProcessName(this, android.os.Process.myPid());
        // If the process name cannot be found, all initialization is skipped.
        if (processName == null) {
            return;
        }
        // The main process's name equals the package name; any other process of the app fails this
        // check and returns early.
        boolean defaultProcess = processName.equalsIgnoreCase(getPackageName());
        if (!defaultProcess) {
            return;
        }
        // The context and debug flag must be set first, because Logger.init, baseInit and
        // getCountry read them.
        mContext = getApplicationContext();
        isDebug = getDebugMode();
        Logger.init(isDebug);
        // Runs before baseInit, so anything it sets on Config is in place before the requests
        // there read Config.SOCIAL_HOST.
        settingConfigHost();
        CommonUtil.onAppLaunched(this);
        initActivityCallback();
        baseInit();
        // Called last, so subclass code can rely on every shared service set up in baseInit.
        appInit();
    }

    protected abstract void settingConfigHost();

    protected abstract boolean getDebugMode();

    protected abstract void appInit();

    /**
     * Starts shared services in order: HTTP client, Fresco, statistics, analytics, the country
     * lookup and online config.
     */
    private void baseInit() {
        Config.ResourceCacheDir = mContext.getPackageName();
        if (isDebug) {
            ToastUtils.makeTextShort(this, "请注意，当前App为测试版本");
        }
        // The shared OkHttpUtils client uses 3-second connect, read and write timeouts and adds a
        // RetryInterceptor constructed with 3.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .readTimeout(3000, TimeUnit.MILLISECONDS)
                .writeTimeout(3000, TimeUnit.MILLISECONDS)
                .addInterceptor(new RetryInterceptor(3))
                .build();
        Logger.e("OKHTTP_APPLICATION", "" + client.hashCode());
        OkHttpUtils.initClient(client);

        Fresco.initialize(mContext, FrescoConfig.getDefaultImagePipelineConfig(mContext));

        BlhTjUtil.init(this);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        //设置Logable
        UMConfigure.setLogEnabled(isDebug);
        //设置友盟统计场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);
        //关闭页面自动数据采集，使用手动采集方式
        MobclickAgent.openActivityDurationTrack(false);
        if (isDebug) {
            CommonUtil.getUMTestDeviceInfo(this);
        }
        // This is asynchronous; until it succeeds, getCountry returns the previously cached value
        // or the CN fallback.
        updateCountry();
        // 更新在线参数
        ConfigManager.getInstance(mContext).updateOnlineConfig(mContext);
    }

    private void initActivityCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.i("BaseApplication", "onActivityCreated" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.i("BaseApplication", "onActivityStarted" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.i("BaseApplication", "onActivityResumed" + activity.getClass().getName());
                countActivity++;
                if (isBackground) {
                    isBackground = false;
                    onAppForeground(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.i("BaseApplication", "onActivityPaused" + activity.getClass().getName());
                countActivity--;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.i("BaseApplication", "onActivityStopped" + activity.getClass().getName());
                // Only when no activity is left resumed does a stop count as going to the
                // background.
                if (countActivity <= 0) {
                    isBackground = onAppBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.i("BaseApplication", "onActivitySaveInstanceState" + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.i("BaseApplication", "onActivityDestroyed" + activity.getClass().getName());
            }
        });
    }

    /**
     * If an override returns false, isBackground stays false and the next resume does not call
     * onAppForeground.
     */
    protected boolean onAppBackground(Activity activity) {
        Logger.i("BaseApplication", "进入后台");
        return true;
    }

    protected void onAppForeground(Activity activity) {
        Logger.i("BaseApplication", "进入前台");
    }

    /**
     * Parses the cached JSON and returns a map with "country" always set. A stored
     * {"country":"US"} returns that map, while a stored {"country":""} or an empty preference
     * returns a new map {"country":"CN"}.
     */
    public static Map<String, Object> getCountry() {
        String json = (String) SPUtil.getParam(mContext, "blh_app_country", "");
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(json)) {
            map = JSON.parseObject(json);
            if (TextUtils.isEmpty((String) map.get("country"))) {
                map = null;
            } else {
                Logger.i("BaseApplication", "get country" + json);
            }
        }
        if (map == null) {
            map = new HashMap<>();
            map.put("country", "CN");
            Logger.i("BaseApplication", "no country !!CN");
        }
        return map;
    }

    /**
     * Sends a GET to /api/ipInfo on Config.SOCIAL_HOST. The cache is written only when flag is 0,
     * the result is non-null and "country" is non-empty; any failure leaves the old cache
     * untouched.
     */
    public void updateCountry() {
        HttpUtil.requestGetWithSecurity(BaseApplication.this, Config.SOCIAL_HOST, "/api/ipInfo",
                new HttpUtil.HttpCallBack<BaseObjectBean<HashMap<String, Object>>>() {

                    @Override
                    public void onResponse(BaseObjectBean<HashMap<String, Object>> response, int flag, String errorMsg) {
                        if (flag == 0 && response != null) {
                            Map<String, Object> result = response.getResult();
                            if (result == null) {
                                return;
                            }
                            String country = (String) result.get("country");
                            if (TextUtils.isEmpty(country)) {
                                return;
                            }
                            Logger.i("BaseApplication", "update country -->" + country);
                            // The whole result map is stored, not just the country, so getCountry
                            // returns every field the server sent.
                            String json = JSON.toJSONString(result);
                            SPUtil.setParam(mContext, "blh_app_country", json);
                        } else {
                            Logger.e("BaseApplication", "update country error -->" + errorMsg);
                        }
                    }
                }, new TypeReference<BaseObjectBean<HashMap<String, Object>>>() {
                });
    }

    /**
     * Not called in this class; subclasses choose when to call it. It returns early when there is
     * no channel or when the launch count is above 1, then posts the device identifiers to
     * /cpa/active on Config.AD_HOST and only logs the reply.
     */
    protected void reportActiveToAds() {
        String channel = CommonUtil.getChannel(this);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        int launchedCount = CommonUtil.getLaunchedCount(this);
        if (launchedCount > 1) {
            return;
        }
        ActiveReq req = new ActiveReq();
        req.setAndroidId(CommonUtil.getAndroidId(this));
        req.setChannelName(channel);
        // Conversion time is in whole seconds: 1700000000123 ms becomes "1700000000".
        req.setConvTime(String.valueOf(System.currentTimeMillis() / 1000));
        req.setImeiMd5(CommonUtil.getMD5(CommonUtil.getImei(this)));
        req.setMac(CommonUtil.getMacAddress());
        req.setPkgName(CommonUtil.getPackageName(this));
        HttpUtil.requestPostWithSecurity(this, Config.AD_HOST, "/cpa/active", req,
                new HttpUtil.HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response, int result, String errorMsg) {
                        Logger.i("BaseApplication", "report:" + response);
                    }
                }, new TypeReference<String>() {
                }, "YOUR_AD_SECRET_KEY");
    }

    /**
     * Uses the same channel and launch-count gate as reportActiveToAds, but posts app, device and
     * user info through requestPostSecCrypt to /api/r/a.
     */
    protected void reportBlhStatus() {
        String channel = CommonUtil.getChannel(this);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        int launchedCount = CommonUtil.getLaunchedCount(this);
        if (launchedCount > 1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appInfo", InfoUtil.getAppInfo());
        params.put("deviceInfo", InfoUtil.getDeviceInfo());
        params.put("userInfo", InfoUtil.getUserInfo(this));
        params.put("sdkVersion", 1);
        params.put("pkg", CommonUtil.getPackageName(this));
        // A new random request id is made on every call, so a repeated report carries a different
        // reqId.
        params.put("reqId", UUID.randomUUID().toString());
        params.put("opType", "ACTIVED");
        // Unlike the seconds-based convTime above, ts is in milliseconds.
        params.put("ts", System.currentTimeMillis());
        HttpUtil.requestPostSecCrypt(BaseApplication.this, Config.AD_HOST, "/api/r/a",
                params, new HttpUtil.HttpCallBack<BaseObjectBean<String>>() {

                    @Override
                    public void onResponse(BaseObjectBean<String> response, int flag, String errorMsg) {
                        if (response != null) {
                            Logger.i("BaseApplication", response.getResult());
                        }
                    }
                }, new TypeReference<BaseObjectBean<String>>() {
                });
    }
}
