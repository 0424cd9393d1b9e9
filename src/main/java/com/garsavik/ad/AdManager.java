/*
 * Decides, from remote config values and persisted preferences, whether splash and banner ads may
 * show and which ad network serves a placement. Ads are blocked while the channel and version are
 * marked in review. They are also blocked until a configurable number of minutes has passed since
 * the first check, after which a persisted flag keeps them allowed. onAppBackground stores a
 * timestamp that onAppForeground compares with a minimum interval before launching the splash
 * activity. Network selection parses a placement's "network" array into Network objects, drops
 * unknown types and picks the entry at the placement's "index".
 */
package com.garsavik.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garsavik.ad.garsavik.AdActivity;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    private final String TAG = "AdManager";
    private final String channelKey = "UMENG_CHANNEL";

    //app是否允许更新
    public boolean canAppUpdate(Context context) {
        String canUpdate = ConfigManager.getInstance(context).getConfigParams("UpdateApp");

        if (canUpdate != null) {
            Log.v(TAG, "UpdateApp:" + canUpdate);
            // Only the exact config value "1" allows updates; a missing or any other value returns
            // false.
            return canUpdate.contentEquals("1");
        } else {
            return false;
        }
    }

    private void initSafeTime(Context context) {
        // Both clocks start together, so whichever of splashSafe or bannerSafe runs first also
        // starts the other's waiting period.
        SPUtil.setParam(context, "splashSafeTime", System.currentTimeMillis());
        SPUtil.setParam(context, "bannerSafeTime", System.currentTimeMillis());
    }

    //是否正在审核
    //LfReview_" + CHANNEL + "_" + appVersion
    public boolean inReview() {
        Context context = BaseApplication.getContext();

        String channel = CommonUtil.getMeta(context, channelKey);
        String appVersion = CommonUtil.getVersionName(context);
        // The key is built per channel and app version; for channel c and version 2.0 it is
        // LfReview_c_2.0. Only the value "1" means in review, and an empty or missing value means
        // not in review.
        String reviewKey = "LfReview_" + channel + "_" + appVersion;

        String canShow = ConfigManager.getInstance(context).getConfigParams(reviewKey);

        if(!TextUtils.isEmpty(canShow))
        {
            boolean result = canShow.contentEquals("1");
            Logger.v(TAG, "AD IN REVIEW :" + result);
            return result;
        }

        Logger.v(TAG, "AD IN REVIEW :false");

        return false;
    }

    final String LaunchCountKey = "LaunchCountKey";

    //开屏广告安全时间(分钟)
    private int getSplashSafeMinutes() {
        //xx分钟内不显示开屏广告
        int SPLASH_SAFE = 20;
        try {
            String value = ConfigManager.getInstance(BaseApplication.getContext()).getConfigParams("SplashSafe");

            if (!TextUtils.isEmpty(value)) {
                SPLASH_SAFE = Integer.parseInt(value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get SplashSafe error !");
        }

        Logger.i(TAG, "SPLASH_SAFE" + SPLASH_SAFE);

        return SPLASH_SAFE;
    }

    //开屏广告显示间隔
    private int getSplashIntervalSeconds() {
        // The default is 60 seconds, used when the config value is empty or not a number.
        int SPLASH_INTERVAL = 60;
        try {
            String value = ConfigManager.getInstance(BaseApplication.getContext()).getConfigParams("SplashInterval");

            if (!TextUtils.isEmpty(value)) {
                SPLASH_INTERVAL = Integer.parseInt(value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get SplashInterval error !");
        }

        Logger.i(TAG, "SPLASH_INTERVAL" + SPLASH_INTERVAL);

        return SPLASH_INTERVAL;
    }

    //banner广告显示延迟
    public int getBannerDelaySeconds()
    {
        // The default is no delay; a non-numeric value also leaves 0.
        int BANNER_DELAY = 0;
        try {
            String value = ConfigManager.getInstance(BaseApplication.getContext()).getConfigParams("BannerDelay");

            if (!TextUtils.isEmpty(value)) {
                BANNER_DELAY = Integer.parseInt(value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get BannerDelay error !");
        }

        Logger.i(TAG, "BANNER_DELAY" + BANNER_DELAY);

        return BANNER_DELAY;
    }

    //banner广告安全显示时间
    private int getBannerSafeMinutes() {
        // With the default of 0, a banner is refused on the call that starts the clock and allowed
        // on the next one. If splashSafe already started the clock, it is allowed at once.
        int BANNER_SAFE = 0;
        try {
            String value = ConfigManager.getInstance(BaseApplication.getContext()).getConfigParams("BannerSafe");

            if (!TextUtils.isEmpty(value)) {
                BANNER_SAFE = Integer.parseInt(value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get BannerSafe error !");
        }

        Logger.i(TAG, "BANNER_SAFE" + BANNER_SAFE);

        return BANNER_SAFE;
    }

    public boolean showBanner() {
        // The review check comes first, so review blocks banners even after the waiting period has
        // been passed and persisted.
        if (inReview()) {
            Logger.v(TAG, "showBanner:false_inReview");
            return false;
        }

        if (bannerSafe()) {
            return true;
        } else {
            Logger.v(TAG, "showBanner:false_not banner safe time");
            return false;
        }
    }

    private boolean bannerSafe() {
        Context context = BaseApplication.getContext();
        // Once the persisted flag is set, the timestamp and the BannerSafe setting are no longer
        // read.
        if ((boolean) SPUtil.getParam(context, "bannerSafe", false)) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis();
            long offset = 0;
            long bannerSafeTime = (long) SPUtil.getParam(context, "bannerSafeTime", -1L);
            // The first check only starts the clocks and refuses the ad.
            if (bannerSafeTime == -1L) {
                initSafeTime(context);
            } else {
                // Whole minutes are counted, truncated: 59 seconds count as 0. For example, with
                // BannerSafe at 30, an offset of 25 refuses and 30 allows and persists the flag.
                offset = (currentTime - bannerSafeTime) / (1000 * 60);

                if (offset >= getBannerSafeMinutes()) {
                    //设置为安全状态
                    SPUtil.setParam(context, "bannerSafe", true);
                    return true;
                } else {
                    Logger.v("bannerSafeOffset:" + offset + "minutes");
                    return false;
                }
            }

            return false;
        }
    }

    public boolean showSplash() {
        if (inReview()) {
            Logger.v(TAG, "showSplash:false_inReview");
            return false;
        }

        if (splashSafe()) {
            return true;
        } else {
            Logger.v(TAG, "showSplash:false_not splash safe time");
            return false;
        }
    }

    private boolean splashSafe() {
        Context context = BaseApplication.getContext();
        if ((boolean) SPUtil.getParam(context, "splashSafe", false)) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis();
            long offset = 0;
            long splashSafeTime = (long) SPUtil.getParam(context, "splashSafeTime", -1L);
            // Same as the banner path, but with the splash timestamp and flag and a default of 20
            // minutes. The first call refuses, and any call 20 or more whole minutes later allows
            // permanently.
            if (splashSafeTime == -1L) {
                initSafeTime(context);
            } else {
                offset = (currentTime - splashSafeTime) / (1000 * 60);

                if (offset >= getSplashSafeMinutes()) {
                    //设置为安全状态
                    SPUtil.setParam(context, "splashSafe", true);
                    return true;
                } else {
                    Logger.v("splashSafeOffset:" + offset + "minutes");
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * @param context
     * @param adSplashClass  开屏广告类
     * @param forceShowList  哪些活动不能出现开屏广告
     */
    public void onAppForeground(Activity context, Class<?> adSplashClass, List<Class<? extends Activity>> forceShowList) {
        // Checks run in this order: review and waiting period, then the current activity's type,
        // then the time since the app was last backgrounded.
        if(!showSplash())
        {
            Logger.i(TAG, "AppForeground not show: can not show splash");
            return;
        }

        //不是广告界面
        if (context instanceof AdActivity) {
            Logger.v(TAG, "AppForeground not show : is UBAdActivity!!");
            return;
        }

        //不是开屏广告
        if (context.getClass().getName().equals(adSplashClass.getName())) {
            Logger.v(TAG, "AppForeground not show : is SplashActivity!!");
            return;
        }

        //强行不能弹出开屏广告的activity
        if (forceShowList != null) {
            for (Class<? extends Activity> cls : forceShowList) {
                if (cls.isInstance(context)) {
                    Logger.v(TAG, "AppForeground not show : force activity is not display activity");
                    return;
                }
            }
        }

        Context cxt = BaseApplication.getContext();
        long currentTimeFromPause = System.currentTimeMillis();
        // If onAppBackground has never stored a time, the default is now, giving a difference of
        // 0. That blocks the splash for any positive interval.
        long lastTimeFromPause = (long) SPUtil.getParam(cxt, "splashInterval", currentTimeFromPause);
        long diffSecondFromPause = (currentTimeFromPause - lastTimeFromPause) / 1000;
        // For example, backgrounding at t and returning at t+45s with an interval of 60 skips the
        // splash; returning at t+60s launches it.
        if (diffSecondFromPause < getSplashIntervalSeconds()) {
            Logger.v(TAG, "not show splash : offset second:" + diffSecondFromPause);
            return;
        }

        Intent intent = new Intent(context, adSplashClass);
        // Marks this launch with the extra isAppForeground=true.
        intent.putExtra("isAppForeground", true);
        context.startActivity(intent);
        // R.anim.alpha_in is the enter animation; the exit animation is 0.
        context.overridePendingTransition(R.anim.alpha_in, 0);
    }

    public void onAppBackground() {
        SPUtil.setParam(BaseApplication.getContext(), "splashInterval", System.currentTimeMillis());
    }

    /**
     * Returns the placement's "enable" value. Any failure, such as a missing config, placement or
     * key, makes the ad enabled.
     */
    public boolean getAdEnable(String placement) {
        try {
            JSONObject jsonObject = ConfigManager.getInstance(BaseApplication.getContext()).getAdConfig();
            JSONObject object = jsonObject.getJSONObject(placement);
            return object.getBoolean("enable");
        } catch (Exception e) {
            return true;
        }
    }

    public Network getNetworkByPlacement(String placement, boolean isFacebook) {
        List<Network> list = new ArrayList<>();
        int networkIndex = 0;

        JSONObject ubestObject = ConfigManager.getInstance(BaseApplication.getContext()).getAdConfig();

        // A parse error part-way keeps the networks read before it. A missing or bad "index"
        // leaves the index at 0.
        try {
            JSONArray networkArray = ubestObject.getJSONObject(placement).getJSONArray("network");
            for (int i = 0; i < networkArray.length(); i++) {
                JSONObject object = networkArray.getJSONObject(i);
                Network network = new Network(object);
                if (network.networkType != NetworkType.NetworkUnknown)
                    list.add(network);
            }

            networkIndex = (ubestObject.getJSONObject(placement)).getInt("index");

            // An out-of-range index falls back to the first entry; for example, 3 networks with
            // index 5 select entry 0.
            if (networkIndex >= list.size() || networkIndex < 0) {
                networkIndex = 0;
            }

            Logger.i(TAG, "parse networkPlace +" + placement + "\n" +
                    "networkIndex:" + networkIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list != null && !list.isEmpty()) {
            Network network = list.get(networkIndex);
            // For Facebook, the indexed network is returned if it is Baidu, Garsavik or TT.
            // Otherwise the first such entry in list order is returned, or null if there is none.
            if (isFacebook) {
                if (network.networkType == NetworkType.NetworkBaidu || network.networkType == NetworkType.NetworkGarsavik || network.networkType == NetworkType.NetworkTT)
                    return network;

                for (Network net : list) {
                    if (net.networkType == NetworkType.NetworkBaidu)
                        return net;

                    if (net.networkType == NetworkType.NetworkTT) //支持穿山甲类型
                        return net;

                    if (net.networkType == NetworkType.NetworkGarsavik)
                        return net;
                }
                return null;
            }
            return network;
        }
        return null;
    }

    public static String wxAppId = "";


    /**
     * 根据广告类型获取有效的广告平台列表
     *
     * @param adChannel
     * @return
     */
    public static List<NetworkType> getValidNetworkType(String adChannel) {
        // An unrecognised or null channel yields an empty list. GDT is allowed only for NORMAL,
        // Facebook and Google only for ABROAD, and TT for NORMAL and SKY.
        List<NetworkType> networkTypes = new ArrayList<>();

        if (AdChannelType.NORMAL.equalsIgnoreCase(adChannel)) {
            networkTypes.add(NetworkType.NetworkGarsavik);
            networkTypes.add(NetworkType.NetworkBaidu);
            networkTypes.add(NetworkType.NetworkGDT);
            networkTypes.add(NetworkType.NetworkLeqing);
            networkTypes.add(NetworkType.NetworkTT);
        } else if (AdChannelType.SKY.equalsIgnoreCase(adChannel)) {
            networkTypes.add(NetworkType.NetworkGarsavik);
            networkTypes.add(NetworkType.NetworkBaidu);
            networkTypes.add(NetworkType.NetworkLeqing);
            networkTypes.add(NetworkType.NetworkTT);
        } else if (AdChannelType.ABROAD.equalsIgnoreCase(adChannel)) {
            networkTypes.add(NetworkType.NetworkGarsavik);
            networkTypes.add(NetworkType.NetworkBaidu);
            networkTypes.add(NetworkType.NetworkFacebook);
            networkTypes.add(NetworkType.NetworkGoogle);
            networkTypes.add(NetworkType.NetworkLeqing);
        }


        return networkTypes;
    }

    /**
     * Never returns null. Any parse error returns the entries collected so far, which may be none.
     */
    public static List<Network> getNetworkListByAdType(JSONObject jsonObject, String adType) {
        List<Network> networkList = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONObject(adType).getJSONArray("network");
            if (array == null || array.length() < 1)
                return networkList;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Network network = new Network(object);
                if (NetworkType.NetworkUnknown != network.networkType)
                    networkList.add(network);
            }
        } catch (Exception e) {
        }
        return networkList;
    }

    /**
     * An out-of-range index selects entry 0. An empty or null list, or a missing "index", ends in
     * a caught exception and returns null.
     */
    public static Network getInitNetWork(List<Network> networkList, JSONObject jsonObject, String adType) {
        try {
            JSONObject object = jsonObject.getJSONObject(adType);
            int index = object.getInt("index");
            if (index < 0 || index >= networkList.size())
                index = 0;
            return networkList.get(index);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 根据列表和adChannel重新生成有效的列表
     *
     * @param networkList
     * @param adChannel
     * @return
     */
    public static List<Network> getValidNetwork(List<Network> networkList, String adChannel) {
        // Keeps the input order and any duplicates, filtering only by whether the network type is
        // allowed for the channel.
        List<NetworkType> networkTypeList = getValidNetworkType(adChannel);
        List<Network> networks = new ArrayList<>();

        for (Network network : networkList) {
            if (networkTypeList.contains(network.networkType)) {
                networks.add(network);
            }
        }

        return networks;
    }

    //单例模式
    private static class Loader {
        static AdManager sAdManager = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.Loader.sAdManager;
    }

    private AdManager() {

    }
}
