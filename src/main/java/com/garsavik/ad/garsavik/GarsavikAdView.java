package com.garsavik.ad.garsavik;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garsavik.ad.AdManager;
import com.garsavik.foundation.base.BaseApplication;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.InfoUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.fresco.FrescoUtils;
import com.garsavik.foundation.util.httputil.HttpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Garsavik 的广告容器类
 */
public class GarsavikAdView extends SimpleDraweeView {

    private final String TAG = "GarsavikAd";

    public static final String HTTP_ERROR = "http_error";

    public static final String SERVER_NO_AD = "server_no_ad";


    private AdListener mAdListener;

    public final void setAdListener(AdListener mAdListener) {
        this.mAdListener = mAdListener;
    }

    public GarsavikAdView(Context context) {
        super(context);
    }

    public GarsavikAdView(Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    public GarsavikAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }

    /**
     * 开始加载广告
     */
    public final void loadAd(final int width, final int height, String appId, String placementId) {
        // getLayoutParams() must be non-null, so the view has to be added to a parent before this
        // call. GarsavikAgent adds it first.
        getLayoutParams().width = width;
        getLayoutParams().height = height;

        Logger.i(TAG, "start load ad");


        // Width and height go to the server in swapped parameter order, matching
        // buildReqJson(appId, placementId, height, width).
        String reqJson = buildReqJson(appId, placementId, height, width).toString();

        // The view is the request tag, which lets destroy() cancel this request by the same tag.
        HttpUtil.requestPost(this, Config.AD_HOST + "/get"
                , reqJson, new HttpUtil.HttpCallBack<AdRes>() {
            @Override
            public void onResponse(AdRes response, int statusCode, String msg) {
                Logger.i(TAG, "load ad " + msg);

                // Status 0 with no usable ad, or a handleRes exception, reports SERVER_NO_AD. If
                // no listener is set, it falls through to the HTTP_ERROR log, but nothing is
                // reported.
                if (statusCode == 0) {
                    if (response.getCode() == 200 && response.getAdData() != null) {

                        try {
                            handleRes(response.getAdData(), width, height);

                            return;
                        } catch (Exception e) {
                            Logger.e(TAG, "load ad to container error");
                            e.printStackTrace();
                        }
                    }

                    Logger.e(TAG, "服务端无正确ad");
                    if (mAdListener != null) {
                        mAdListener.onAdFailed(statusCode, SERVER_NO_AD);
                        return;
                    }
                }

                Logger.e(TAG, "请求Ad失败");
                if (mAdListener != null) {
                    mAdListener.onAdFailed(statusCode, HTTP_ERROR);
                }
            }
        }, new TypeReference<AdRes>() {
        });

    }


    /**
     * 销毁
     */
    public final void destroy() {
        // Cancels only requests tagged with this view. Tracking calls already queued on OkHttp
        // still run.
        HttpUtil.cancel(this);
    }


    /**
     * 处理请求成功后对广告的展示
     *
     * @param adData Ad请求成功对java bean
     */
    private final void handleRes(final AdData adData, int width, int height) {
        Logger.i(TAG, "获取广告成功！！\n" + adData.toString());

        Logger.i(TAG, "ON AD READY");
        // onAdReady fires before the image loads. Impression tracking and onAdImpressed wait for a
        // successful image load.
        if (mAdListener != null) {
            mAdListener.onAdReady();
        }

        final String mainImg = adData.getMainImg();

        // FIT_XY stretches the creative to exactly the requested width and height, ignoring its
        // aspect ratio.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        FrescoUtils.setController(this, mainImg, width, height, new FrescoUtils.ImageLoadListener() {
            @Override
            public void onLoadSuccess(String url, @Nullable ImageInfo info) {
                Logger.i(TAG, "AD IMPRESSED");

                callBack(adData.getShowFollowURL(), "showFollow");

                if (mAdListener != null) {
                    mAdListener.onAdImpressed(GarsavikAdView.this);
                }
            }

            @Override
            public void onLoadFailed(String url, Throwable throwable) {
                Logger.i(TAG, "AD IMPRESSED ERROR");

                if (mAdListener != null) {
                    mAdListener.onAdFailed(-1, "splash image error");
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAdClick(adData.getAdType(), adData.getTitle(), adData.getClickURL(), adData.getDownloadURL()
                        , adData.getClickFollowURL());
            }
        });

    }


    /**
     * click ad
     *
     * @param adType         adType
     * @param title          title
     * @param clickUrl       clickUrl
     * @param downloadUrl    小程序模式下的跳转地址
     * @param clickFollowUrl clickFollowUrl
     */
    private final void handleAdClick(final String adType, final String title, final String clickUrl, final String downloadUrl
            , final List<String> clickFollowUrl) {
        Logger.i(TAG, "click ad !!!");

        String tjType = "unknow";

        // Any clickUrl not starting with "http" is treated as an app scheme and opened with
        // ACTION_VIEW.
        if (clickUrl.startsWith("http")) {
            if ("1".equals(adType)) {
                tjType = "click download";

                DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(clickUrl));
                // A millisecond timestamp prefix keeps each download's file name distinct, giving
                // "<millis>cache.apk".
                request.setDestinationInExternalFilesDir(getContext().getApplicationContext(),
                        Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + "cache.apk");
                request.setTitle(CommonUtil.getAppName(BaseApplication.getContext()));
                request.setDescription("正在下载中...");

                // 下载进行中显示在通知栏中
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                // 仅允许在wifi下下载
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                //将下载请求放入队列
                manager.enqueue(request);
            } else if ("2".equals(adType)) {
                // 2 是微信小程序跳转
                tjType = "click wxMiniProgram";
                try {
                    // The host is the mini program's user name. The first path segment must be a
                    // numeric program type, and the remaining segments plus the query become the
                    // page path.
                    String appId = AdManager.wxAppId;
                    IWXAPI wxAPI = WXAPIFactory.createWXAPI(BaseApplication.getContext(), appId);
                    // Without the WeChat app, API support or a configured app id, the click falls
                    // back to the in-app web page.
                    if (wxAPI.isWXAppInstalled() && wxAPI.isWXAppSupportAPI() && !TextUtils.isEmpty(AdManager.wxAppId)) {
                        // host 为小程序原始ID，首个路径段为小程序类型，其余为页面路径
                        Uri uri = Uri.parse(downloadUrl);
                        String scheme = uri.getScheme();
                        String userName = uri.getHost();
                        String query = uri.getQuery();

                        List<String> pathSegments = new ArrayList<>(uri.getPathSegments());

                        Logger.i(TAG, pathSegments.toString());

                        // An empty path or a non-numeric first segment throws here. The catch
                        // below then reports onAdDismissed instead of opening anything.
                        int miniProgramType = Integer.parseInt(pathSegments.remove(0));

                        String path = getWxMiniProgramPath(pathSegments, query);

                        Logger.i(TAG, "get wx mini program ad:\n scheme:" + scheme
                                + "\n userName:" + userName
                                + "\n path:" + path
                                + "\n miniProgramType:" + miniProgramType);

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                        req.userName = userName;

                        req.path = path;

                        req.miniprogramType = miniProgramType;//{0:正式版  1：测试版  2：体验版}
                        // registerApp runs right before sendReq on every click, with the same
                        // appId the API object was created with.
                        wxAPI.registerApp(appId);
                        wxAPI.sendReq(req);
                    } else {
                        openUrlPage(clickUrl, title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (mAdListener != null) {
                        mAdListener.onAdDismissed();
                    }
                }

            } else {
                tjType = "click ad url";

                openUrlPage(clickUrl, title);
            }
        } else {
            try {
                Uri uri = Uri.parse(clickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                if (CommonUtil.isInstalled(getContext(), intent)) {
                    getContext().startActivity(intent);
                }

                // Set even when no app handles the intent. It stays "unknow" only if parsing or
                // startActivity throws.
                tjType = "click scheme";

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Click tracking and onAdClicked run after every branch, because each branch catches its
        // own exceptions.
        callBack(clickFollowUrl, tjType);

        if (mAdListener != null) {
            mAdListener.onAdClicked();
        }
    }

    private void openUrlPage(final String clickUrl, final String title) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_activity_key", clickUrl);
        bundle.putString("webview_activity_title", title);

        Intent intent = new Intent(getContext(), AdActivity.class);
        intent.putExtras(bundle);

        if (mAdListener != null) {
            // The listener reaches AdActivity through a static setter rather than the intent
            // extras.
            AdActivity.setAdListener(mAdListener);
        }

        getContext().startActivity(intent);
    }


    /**
     * 跟踪URL回调的任务
     *
     * @param list 回调列表
     */
    private final void callBack(final List<String> list, String type) {
        if (list == null || list.isEmpty()) return;

        CallBackTask task = new CallBackTask();
        // The type is wrapped in a one-element list because AsyncTask params share one type,
        // List<String>. doInBackground reads it as params[1].get(0).
        List<String> typeList = new ArrayList<String>();
        typeList.add(type);

        task.execute(list, typeList);
    }

    private static final class CallBackTask extends AsyncTask<List<String>, Integer, String> {

        @Override
        protected String doInBackground(List<String>[] params) {
            List<String> urlList = params[0];


            // Each URL is only enqueued on OkHttp, so this loop returns quickly and the requests
            // complete on OkHttp's own threads.
            for (String url : urlList) {
                callBackOneUrl(url, params[1].get(0));
            }

            return null;
        }
    }

    /**
     * 跟踪URL回调
     *
     * @param url 回调的Url
     */
    private static final void callBackOneUrl(final String url, final String type) {
        Logger.i("GarsavikAd", "CALL BACK URL:" + url);

        OkHttpUtils.getInstance().getOkHttpClient().newCall(
                new Request.Builder()
                        .header("User-Agent", InfoUtil.getDeviceInfo().getUa())
                        .url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.w("GarsavikAd", "type:" + type + "CALL BACK Error:" + url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.w("GarsavikAd", "type:" + type + "CALL BACK Success:" + url);
                // The body is never read. Closing releases the connection.
                response.close();
            }
        });

    }

    public final JSONObject buildReqJson(String appId, String placementId, int height, int width) {

        JSONObject reqJson = new JSONObject();

        // Any exception stops filling fields, and the partially filled object is still returned
        // and sent.
        try {
            InfoUtil.AppInfo appInfo = InfoUtil.getAppInfo();
            InfoUtil.DeviceInfo deviceInfo = InfoUtil.getDeviceInfo();

            String appver = appInfo.getAppver();

            String model = deviceInfo.getModel();
            String make = deviceInfo.getMake();
            String osv = deviceInfo.getOsv();
            String ip = deviceInfo.getIp();
            String ua = deviceInfo.getUa();
            String imei = deviceInfo.getImei();
            String mac = deviceInfo.getMac();
            String lat = deviceInfo.getLat();
            String lon = deviceInfo.getLon();
            String androidid = deviceInfo.getAndroidid();
            Integer sw = width;
            Integer sh = height;
            Integer ppi = deviceInfo.getPpi();
            String devicetype = deviceInfo.getDevicetype();
            String carrier = deviceInfo.getCarrier();
            String network = deviceInfo.getNetwork();
            String gaid = getGaid();
            String packageList = getPackageList(deviceInfo);

            String pkg = appInfo.getPkg();
            String channel = appInfo.getChannel();

            reqJson.put("version", "3.0");
            reqJson.put("appid", appId);
            reqJson.put("placementid", placementId);
            reqJson.put("appver", appver);
            reqJson.put("impsize", 1);
            //设备信息
            reqJson.put("model", model); //手机型号
            reqJson.put("make", make);//手机品牌
            reqJson.put("osv", osv);//系统版本
            reqJson.put("os", 2);//系统类型
            reqJson.put("ip", ip);//IP地址
            reqJson.put("ua", ua);//browser UA内容
            reqJson.put("imei", imei);//IMEI
            reqJson.put("mac", mac);//手机Mac地址
            reqJson.put("lat", lat);//手机纬度
            reqJson.put("lon", lon);//手机经度
            reqJson.put("androidid", androidid);//Android ID
            reqJson.put("sw", sw);//广告宽度
            reqJson.put("sh", sh);//广告高度
            reqJson.put("ppi", ppi);//屏幕像素密度
            reqJson.put("devicetype", devicetype);//设备类型
            reqJson.put("carrier", carrier);//运营商信息
            reqJson.put("network", network);//网络类型
            reqJson.put("gaid", gaid);//Google广告ID
            // App list and hasgp go in a nested "ext" object, not at the top level.
            JSONObject shebei = new JSONObject();
            shebei.put("applist", packageList);//应用信息
            // 补充属性，包括hasgp
            shebei.put("hasgp", deviceInfo.isHasgp());
            reqJson.put("ext", shebei);
            reqJson.put("isroot", deviceInfo.getIsroot());//是否root

            reqJson.put("pkg", pkg);
            reqJson.put("channel", channel);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return reqJson;
    }

    private final String getPackageList(InfoUtil.DeviceInfo deviceInfo) {
        List<String> list = deviceInfo.getApplist();

        // A null list gives "". Otherwise names are joined with commas, e.g. ["a", "b"] becomes
        // "a,b".
        if (list == null) return "";

        StringBuilder builder = new StringBuilder("");

        for (String appName : list) {
            if (builder.toString().equals("")) {
                builder.append(appName);
            } else {
                builder.append(",");
                builder.append(appName);
            }
        }

        return builder.toString();
    }


    /**
     * 尝试获取GAID
     *
     * @return 失败返回空字符串
     */
    public final String getGaid() {
        // Any failure, including missing Play services, yields "" so the request still carries a
        // gaid field.
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId();
        } catch (Exception e) {
            return "";
        }
    }


    private String getWxMiniProgramPath(final List<String> pathSegments, String query) {
        // With no segments left, the result is "" even when a query exists.
        if (null == pathSegments || pathSegments.size() < 1) {
            return "";
        }

        // For segments ["pages", "index"] and query "id=3", this gives "/pages/index?id=3".
        StringBuilder builder = new StringBuilder("/");
        for (String pathSegment : pathSegments) {
            builder.append(pathSegment);
            builder.append("/");
        }

        // Drops the trailing slash added after the last segment.
        builder.deleteCharAt(builder.length() - 1);

        if (builder.length() < 1) {
            return "";
        }

        if (!TextUtils.isEmpty(query)) {
            builder.append("?");
            builder.append(query);
        }

        return builder.toString();
    }
}
