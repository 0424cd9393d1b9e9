/*
 * Loads the app configuration from a bundled asset, which is copied to the resource directory and
 * parsed into ConfigData, and can replace it with a copy fetched from the server. getInstance
 * creates one shared instance lazily and loads the asset on the first call. The getters read the
 * current ConfigData and return null while none is loaded. updateOnlineConfig runs at most once
 * per expiry window: it clears isConfigExpired, starts a ten-minute timer that sets the flag
 * again, then fetches the JSON, and on a valid response overwrites the local file and swaps the
 * new data in.
 */
package com.garsavik.foundation.config;

import android.content.Context;

import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.httputil.HttpUtil;
import com.garsavik.foundation.util.morepkg.MorePackageNameUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ConfigManager {
    public static final String  TAG                         =   "ConfigManager";
    private             ConfigData  mConfigData             =   null;
    /**
     * 联云统一配置文件管理器
     */
    private static ConfigManager cfgInstance;

    /**
     * Not synchronized, and initData runs only when the instance is first created, so the Context
     * passed on later calls is ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (cfgInstance == null) {
            cfgInstance = new ConfigManager();
            cfgInstance.initData(context);
        }
        return cfgInstance;
    }

    /**
     * 获取广告配置信息
     *
     * @return JSONObject
     */
    public JSONObject getAdConfig() {
        if (mConfigData == null) {
            return null;
        } else {
            return mConfigData.mAdObject;
        }
    }

    /**
     * 获取指定参数
     *
     * @return String
     */
    public String getConfigParams(String key){
        if(mConfigData == null){
            return  null;
        } else{
            try{
                // getString throws for a missing key, and the exception is turned into null here,
                // so callers cannot tell a missing key from an absent config.
                return mConfigData.mFeaObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * 初始化数据
     */
    public void initData(Context context) {

        String packageName = CommonUtil.getPackageName(context);
        // The file name is the normalized package name plus ".config.json", and the same name is
        // used for the asset, the local copy and the server path in updateOnlineConfig.
        String config = MorePackageNameUtil.getNormalPkgByLianYunPkg(packageName) + ".config.json";
        String filePath = LFFileUtil.getResourcePath() + "/" + config;
        // Without the asset nothing is loaded, mConfigData stays null, and every getter returns
        // null until an online update succeeds.
        if (!LFFileUtil.existAsset(context, config)) {
            Logger.e(TAG, "不存在配置文件 - " + config);
            return;
        }
        // The copy result is only logged, and the file at filePath is read regardless. An IO
        // failure below is caught and leaves mConfigData unchanged, while unparsable text sets it
        // to null.
        boolean ret = LFFileUtil.copyFile(context, config, filePath, false);
        Logger.d(TAG, ret + " Copy from asset to " + filePath);

        try {
            FileInputStream fis = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read of the local file.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String jsonString = new String(buffer, "UTF-8");
            fis.close();

            mConfigData = ConfigData.create(jsonString);
            Logger.d(TAG, "get config for asset file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新配置文件信息
     * 标记更新标识
     */
    public void updateOnlineConfig(Context context) {
        if (!isConfigExpired) {
            Logger.d(TAG, "already updateed OnlineConfig");
            return;
        }
        try {
            // The flag is cleared and the timer started before the request, so repeated calls
            // within ten minutes return early even if this request later fails.
            isConfigExpired = false;
            Logger.d(TAG, "start updateOnlineConfig");
            scheduleConfigExpireTimer();
            String packageName = CommonUtil.getPackageName(context);
            String pkg = MorePackageNameUtil.getNormalPkgByLianYunPkg(packageName);
            String config = pkg + ".config.json";
            // The URL has the form CONFIG_HOST/pkg/pkg.config.json; for example, normalized
            // package "a.b" gives CONFIG_HOST/a.b/a.b.config.json.
            final String targetUrl = Config.CONFIG_HOST + "/" + pkg + "/" + config;
            final String targetPath = LFFileUtil.getResourcePath() + "/" + config;
            Logger.e(TAG, "ConfigUrl " + targetUrl);
            HttpUtil.requestStringGet(BaseApplication.getContext(), targetUrl, new HttpUtil.HttpCallBack<String>() {
                @Override
                public void onResponse(String t, int errCode, String errMsg) {
                    if (errCode != 0) {
                        Logger.e("server config error");
                        return;
                    }
                    // Invalid JSON from the server is rejected before the local file or the
                    // in-memory config is touched.
                    ConfigData data = ConfigData.create(t);
                    if (data == null) {
                        Logger.e(TAG, "updateOnlineConfig error json file");
                        return;
                    }
                    // Writing to the same path that initData reads means a later read of that path
                    // sees the server copy.
                    try (FileOutputStream fos = new FileOutputStream(targetPath)) {
                        fos.write(t.getBytes());
                        Logger.e(TAG, "updateOnlineConfig save to " + targetPath);
                    } catch (Exception e) {
                        Logger.e(TAG, "updateOnlineConfig failed to save to " + targetPath);
                    }

                    // The new config is used even if saving to disk failed.
                    mConfigData = data;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "updateOnlineConfig fail");
        }
    }

    /**
     * 定义配置过期秒数
     **/
    private final int configExpireDuration = 10 * 60;
    /**
     * 配置更新过期标示
     **/
    private boolean isConfigExpired = true;
    /**
     * 配置过期计时器
     **/
    private Timer configExpireTimer = null;

    /**
     * 10min 后更新isConfigExpired
     **/
    public void scheduleConfigExpireTimer() {
        if (configExpireTimer != null) {
            configExpireTimer.cancel();
        }
        // Cancelling the previous Timer keeps only one pending expiry; each Timer has its own
        // background thread, so dropping the old one without cancelling would leave its task
        // scheduled.
        configExpireTimer = new Timer();
        configExpireTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isConfigExpired = true;
                Logger.e(TAG, "set isConfigExpired true");
            }
        }, configExpireDuration * 1000);
    }
}
