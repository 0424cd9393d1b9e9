/*
 * Keeps a queue of native feed ads loaded from the Baidu or GDT SDK and hands them out one at a
 * time. loadAd reads the "native" enable flag from AdManager. It then picks the network for that
 * placement and starts a request. The SDK callbacks wrap each returned ad in a NativeAgentData and
 * append it to nativeAds. fetchOne takes ads from the front of that list and starts a new load
 * whenever the list is empty or has just been emptied, so callers get null until a load completes.
 */
package com.garsavik.ad.agent;

import android.content.Context;
import android.util.Log;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.garsavik.ad.AdManager;
import com.garsavik.ad.Network;
import com.garsavik.ad.NetworkType;
import com.garsavik.foundation.config.ConfigManager;
import com.garsavik.foundation.util.UmengTjUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 原生广告代理
 */
public class NativeAgent {
    static String TAG = "NativeAgent";
    private static NativeAgent instance;
    /**
     * Shared queue: SDK load callbacks append to the end, and fetchOne removes from index 0.
     */
    private List<NativeAgentData> nativeAds;

    public NativeAgent(){
        nativeAds = new ArrayList<>();
    }

    /**
     * Starts true so the first fetchOne can trigger a load. Each loadAd overwrites it with the
     * "native" switch from AdManager, and once it is false fetchOne returns null without ever
     * loading again.
     */
    private boolean enable = true;

    private Network nativeNetWork;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static NativeAgent getInstance(){
        if(instance == null){
            instance = new NativeAgent();
        }
        return instance;
    }


    public void loadAd(Context context){
        enable = AdManager.getInstance().getAdEnable("native");
        if(!enable){
            return;
        }
        // If no network is configured for the placement, nothing is requested.
        nativeNetWork = AdManager.getInstance().getNetworkByPlacement("native", false);
        if(nativeNetWork == null){
            return;
        }
        // Only Baidu and GDT placements start a request; the Google and Leqing branches and any
        // other type return without loading.
        if(nativeNetWork.networkType == NetworkType.NetworkBaidu){
            loadBaiduNative(context, nativeNetWork);
        }else if (nativeNetWork.networkType == NetworkType.NetworkGoogle){

        }else if (nativeNetWork.networkType == NetworkType.NetworkLeqing){

        }else if (nativeNetWork.networkType == NetworkType.NetworkGDT){
            loadGDTNative(context, nativeNetWork);
        }
    }

    /**
     * 加载广点通原生广告
     */
    public  void loadGDTNative(Context context, Network network) {
        // Each ad in a non-empty batch becomes a NativeAgentData appended to nativeAds. One
        // "NativeLoad"/"gdt" event is sent per batch, not per ad, and a null or empty batch adds
        // nothing and sends nothing.
        NativeAD nad = new NativeAD(context, network.appId, network.placementId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list != null && list.size() > 0) {
                    for(int i = 0; i < list.size(); i++){
                        NativeADDataRef res = list.get(i);
                        Log.v(TAG, "loadAd " + res.getTitle()+"|"+res.getDesc()+"|"+res.getImgUrl());
                        NativeAgentData nativeAgentData = new NativeAgentData();
                        nativeAgentData.initGDT(res);
                        nativeAds.add(nativeAgentData);
                    }
                    //上传加载成功的tj
                    UmengTjUtil.tongji("NativeLoad", "gdt");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
            }

            // Only this error callback reports "NativeLoad"/"fail"; onNoAD sends nothing.
            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                UmengTjUtil.tongji("NativeLoad", "fail");
            }
        });
        nad.setBrowserType(BrowserType.Default);
        nad.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        // Requests a batch of 5 ads; the results arrive through the listener above, not as a
        // return value.
        nad.loadAD(5);
    }

    /**
     *百度原生sdk广告
     */
    public  void loadBaiduNative(Context context,Network network) {
        // The app id comes from the Network entry and is set before the request is built and sent.
        BaiduNative.setAppSid(context, network.appId);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        BaiduNative baiduNative = new BaiduNative(context, network.placementId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Log.w(TAG, "onNativeFail reason:" + nativeErrorCode.name());
                UmengTjUtil.tongji("NativeLoad", "fail");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Same handling as the GDT path: one NativeAgentData per response and one
                // "NativeLoad"/"baidu" event per non-empty batch.
                if (list != null && list.size() > 0) {
                    for(int i = 0; i < list.size(); i++){
                        NativeResponse res = list.get(i);
                        Log.v(TAG, "loadAd " + res.getTitle()+"|"+res.getDesc());
                        NativeAgentData nativeAgentData = new NativeAgentData();
                        nativeAgentData.initBaidu(res);
                        nativeAds.add(nativeAgentData);
                    }
                    //上传加载成功的tj
                    UmengTjUtil.tongji("NativeLoad", "baidu");
                }
            }
        });
        baiduNative.makeRequest(requestParameters);
    }


    /**
     * Returns the live list itself, so changes the caller makes affect what fetchOne hands out.
     */
    public List<NativeAgentData> getNativeAds() {
        return nativeAds;
    }

    public void setNativeAds(List<NativeAgentData> nativeAds) {
        this.nativeAds = nativeAds;
    }

    /**
     * Example: with 3 ads queued, the first two calls return ads and leave 2, then 1. The third
     * call returns the last ad and, finding the list now empty, starts loadAd. A call on an empty
     * or null list starts a load and returns null.
     */
    public synchronized NativeAgentData fetchOne(Context context){
        if(!enable){
            return null;
        }
        if(nativeAds == null || nativeAds.size() == 0){
            loadAd(context);
            return null;
        }
        NativeAgentData ret = nativeAds.remove(0);
        Log.e("NativeAd","fetchOne");
        if(nativeAds.size() == 0){
            loadAd(context);
        }
        return ret;
    }

    /**
     * Reads "appid" from the "cpu" object of the ad config. A missing key or missing config throws
     * inside the try, and the method then returns null.
     */
    public String getCpuAppId(Context context) {
        ConfigManager configManager = ConfigManager.getInstance(context);
        JSONObject adConfig = configManager.getAdConfig();
        try {
            return adConfig.getJSONObject("cpu").getString("appid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
