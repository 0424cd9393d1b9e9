/*
 * Fetches a promotion list from the config host, takes the entry at a position the caller gives,
 * and acts on its type: a link, an update of this app, or another app to install. For an APK, an
 * earlier download is reused only if the file exists and its name matches the name stored in
 * shared preferences after a finished download; otherwise the APK is downloaded on Wi-Fi only and
 * nothing is shown this time. A ready entry downloads its image and shows it in a GifDialog, whose
 * tap installs the APK or opens the link in WebViewActivity. The singleton holds one Activity
 * until recycle cancels pending requests and drops it.
 */
package com.garsavik.foundation.promote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.foundation.util.UmengTjUtil;
import com.garsavik.foundation.util.httputil.BaseArrayBean;
import com.garsavik.foundation.util.httputil.HttpUtil;
import com.garsavik.foundation.util.morepkg.MorePackageNameUtil;
import com.garsavik.foundation.widget.web.WebViewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class PromoteManager {

    /**
     * The Activity passed to the first getInstance is kept, and later arguments are ignored until
     * recycle clears the instance.
     */
    private static PromoteManager promoteManager;
    private Activity activity;
    private final String TAG  = "PromoteManager";
    private PromoteManager(Activity activity){
        this.activity = activity;
    }

    public static synchronized PromoteManager getInstance(Activity activity){
        if(promoteManager == null){
            promoteManager = new PromoteManager(activity);
        }
        return promoteManager;
    }

    /**
     * These preference keys store the file name of the last finished update or promotion download,
     * and hold an empty string while a download is pending.
     */
    private final String UPDATE_VERSION_APK_KEY = "update_download_apk_version";
    private final String PROMOTE_VERSION_APK_KEY = "promote_download_apk_version";

    public void checkPromote(final int position){
        Logger.i(TAG, "start_check_promote");
        // The path is /<application package>/promote.json under CONFIG_HOST; it uses the raw
        // package name, whereas APK names use the normalized one.
        String url = "/" + BaseApplication.getContext().getPackageName() + "/promote.json";
        HttpUtil.requestGet(this, Config.CONFIG_HOST + url, new HttpUtil.HttpCallBack<BaseArrayBean<PromoteBean>>() {
            @Override
            public void onResponse(BaseArrayBean<PromoteBean> t, int errCode, String errMsg) {
                // A null body or a nonzero error code in the response is logged and ends the flow.
                if(t == null || t.getErrorCode() != 0){
                    Logger.e(TAG, "PROMOTE_ERROR:get_promote_error");
                } else{
                    try {
                        List<PromoteBean> promotes = t.getResult();
                        // Out-of-range positions are ignored; a null result list throws and is
                        // caught below.
                        if(position >= promotes.size()){
                            Logger.e(TAG, "position > size");
                            return;
                        }
                        PromoteBean promote = promotes.get(position);
                        dealResult(promote);
                    } catch (Exception e){
                        Logger.e(TAG, "PROMOTE_ERROR:" + e.getMessage());
                    }
                }
            }
        }, new TypeReference<BaseArrayBean<PromoteBean>>() {});
    }

    private void dealResult(PromoteBean promote) {
        Logger.i(TAG, "get_promote_success_deal_start");
        // -1: url, 0: update, 1: promote
        switch (promote.getType()){
            case -1:
                UmengTjUtil.tongji("PromoteShow", "url");
                Logger.i(TAG, "deal_result_is_url");
                dealUrl(promote);
                break;
            case 0:
                UmengTjUtil.tongji("PromoteShow", "update");
                Logger.i(TAG, "deal_result_is_update");
                dealUpdateApk(promote);
                break;
            case 1:
                UmengTjUtil.tongji("PromoteShow", "promote");
                Logger.i(TAG, "deal_result_is_promote");
                dealPromoteApk(promote);
                break;
        }
    }

    private void dealUrl(PromoteBean promote) {
        showTips(promote, false, promote.getUrl());
    }

    private void dealUpdateApk(PromoteBean promote) {
        int serverVersion = promote.getVersion();
        int localVersion = CommonUtil.getVersionCode(activity);
        Logger.i(TAG, "deal_update_apk_serverVersion:"+
                serverVersion + "localVersion:" + localVersion);
        // An update is offered only when the server version code is strictly greater than the
        // installed one.
        if(localVersion >= serverVersion){
            Logger.e(TAG, "update_local > server_version");
           return;
        }
        String packageName = CommonUtil.getPackageName(activity);
        String pkgName = MorePackageNameUtil.getNormalPkgByLianYunPkg(packageName);
        String dir = LFFileUtil.getBasePath() + "apk/update/";
        // For example, normalized package "a.b" and version 12 give "a.b_12.apk" in apk/update/.
        String fileName = pkgName + "_" + serverVersion + ".apk";
        String path = dir + fileName;
        File file = new File(path);
        String dataVersion = (String) SPUtil.getParam(BaseApplication.getContext(),
                UPDATE_VERSION_APK_KEY, "");
        // Reuse requires the stored name to equal fileName, which happens only after a download
        // finishes, so a partial or older file is downloaded again.
        if(file.exists() && file.isFile() &&
                fileName.equals(dataVersion)){
            showTips(promote, true, path);
        } else {
            downloadApk(promote.getType(), promote.getUrl(), dir, fileName);
        }
    }

    private void dealPromoteApk(PromoteBean promote) {
        String pkgName = promote.getPkg();
        if(CommonUtil.appIsInstalled(activity, pkgName)){
            Logger.i(TAG, "has_install_promote_pkg" + pkgName);
            return;
        }
        // Promotion file names join the package and version with no separator; for example, "x.y"
        // and 3 give "x.y3.apk".
        String fileName = pkgName + promote.getVersion() + ".apk";
        String dir = LFFileUtil.getBasePath() + "apk/promote/";
        String path = dir + fileName;
        File file = new File(path);
        String dataVersion = (String) SPUtil.getParam(BaseApplication.getContext(),
                PROMOTE_VERSION_APK_KEY, "");
        if(file.exists() && file.isFile() &&
                fileName.equals(dataVersion)){
            showTips(promote, true, path);
        } else {
            downloadApk(promote.getType(), promote.getUrl(), dir, fileName);
        }
    }

    private void showTips(final PromoteBean promoteBean, final boolean isInstallApk, final String path) {
        Logger.i(TAG, "start_show_promote_tips");
        String imgDir = LFFileUtil.getBasePath() + "promote_image/";
        String imgUrl = promoteBean.getImage();
        // Without an image URL, no tips or dialog appear.
        if(TextUtils.isEmpty(imgUrl)){
            return;
        }
        // The image is saved under promote_image/ using the last path segment of its URL, so two
        // URLs ending in the same name share a file.
        String[] list = imgUrl.split("/");
        final String imgName = list[list.length - 1];
        // Tagging the request with the singleton lets recycle cancel this download.
        OkHttpUtils.get().url(imgUrl).tag(promoteManager)
                .build().execute(new FileCallBack(imgDir, imgName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "download_gif_failed");
            }

            @Override
            public void onResponse(File response, int id) {
                Logger.i(TAG, "download_gif_success");
               showGifDialog(promoteBean, response, isInstallApk, path);
            }
        });
    }

    private void showGifDialog(final PromoteBean promoteBean, File gifFile,
                               final boolean isInstallApk, final String apkPath) {
        new GifDialog(activity)
                .Builder()
                .setGifUrl(gifFile)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Installs only if the APK still exists when tapped; only then is the
                        // PromoteClick event sent, naming "update" for type 0 and "promote"
                        // otherwise.
                        if(isInstallApk){
                            File file = new File(apkPath);
                            if(file.exists()){
                                CommonUtil.installApk(activity, file.getAbsolutePath());
                                UmengTjUtil.tongji("PromoteClick",promoteBean.getType() == 0 ? "update" : "promote");
                            }
                        } else {
                            // The link branch opens the entry URL in WebViewActivity and does
                            // nothing if the URL is empty.
                            String url = promoteBean.getUrl();
                            if(TextUtils.isEmpty(url)){
                                return ;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("webview_activity_key", url);
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }

                    }
                }).show();
    }

    private void downloadApk(final int type, final String url, final String dir, final String fileName){
        // Downloads are skipped off Wi-Fi, so the entry is tried again on a later check.
        if(!CommonUtil.isWifi(activity)){
            return ;
        }
        final String aKey = type == 0 ?
                UPDATE_VERSION_APK_KEY : PROMOTE_VERSION_APK_KEY;
        Logger.i(TAG, "start_download_update_apk:" + fileName);
        // Clearing the key first means an interrupted download never passes the reuse check.
        SPUtil.setParam(activity, aKey, "");
        // Deleting everything under apk/ removes both update and promotion files, so starting one
        // kind of download also discards a ready file of the other kind.
        LFFileUtil.deleteAllFiles(new File(LFFileUtil.getBasePath() + "apk/"));
        OkHttpUtils.get().tag(promoteManager).url(url).build().execute(new FileCallBack(dir, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "download_apk_failed:" + fileName);
            }
            @Override
            public void onResponse(File response, int id) {
                Logger.i(TAG, "download_apk_success:" + fileName);
                // Only a finished download records fileName, which the next dealUpdateApk or
                // dealPromoteApk checks before showing the tips.
                SPUtil.setParam(activity, aKey, fileName);
            }
        });
    }

    /**
     * Cancels the image and APK requests tagged with the instance, releases the Activity and
     * clears the singleton, so the next getInstance starts fresh with a new Activity.
     */
    public static void recycle() {
        if(promoteManager != null){
            OkHttpUtils.getInstance().cancelTag(promoteManager);
            promoteManager.activity = null;
            promoteManager = null;
        }
    }
}
