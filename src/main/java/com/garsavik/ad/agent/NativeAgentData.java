/*
 * Wraps one native ad from either the Baidu or the GDT SDK behind a single set of methods.
 * initBaidu or initGDT stores the SDK object and tags its network type. Every other method then
 * dispatches on that tag to the matching SDK call.
 */
package com.garsavik.ad.agent;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.garsavik.ad.NetworkType;

/**
 * 原生广告的数据
 */
public class NativeAgentData {
    /**
     * Decides which of the two data fields is used; it stays null until an init method runs.
     */
    private NetworkType adNetworkType;

    private NativeResponse baiduData;

    private NativeADDataRef gdtData;

    public void initGDT(NativeADDataRef data){
        this.adNetworkType = NetworkType.NetworkGDT;
        this.gdtData = data;
    }

    public void initBaidu(NativeResponse data){
        this.adNetworkType = NetworkType.NetworkBaidu;
        this.baiduData = data;
    }

    /**
     * Both reporting methods do nothing if no init method was called or the stored SDK object is
     * null.
     */
    public void reportImpression(View view){
        if(adNetworkType == NetworkType.NetworkBaidu && baiduData != null){
            baiduData.recordImpression(view);
        }else if(adNetworkType == NetworkType.NetworkGDT && gdtData != null){
            gdtData.onExposured(view);
        }
    }

    public void doClick(View view){
        if(adNetworkType == NetworkType.NetworkBaidu && baiduData != null){
            baiduData.handleClick(view);
        }else if(adNetworkType == NetworkType.NetworkGDT && gdtData != null){
            gdtData.onClicked(view);
        }
    }

    /**
     * Returns an empty string when the wrapper is uninitialised or its stored object is null; a
     * value from the SDK is returned as is.
     */
    public String getTitle(){
        if(adNetworkType == NetworkType.NetworkBaidu && baiduData != null){
            return baiduData.getTitle();
        }else if(adNetworkType == NetworkType.NetworkGDT && gdtData != null){
            return gdtData.getTitle();
        }
        return "";
    }

    public String getDesc(){
        if(adNetworkType == NetworkType.NetworkBaidu && baiduData != null){
            return baiduData.getDesc();
        }else if(adNetworkType == NetworkType.NetworkGDT && gdtData != null){
            return gdtData.getDesc();
        }
        return "";
    }


    public String getImageUrl() {
        if(adNetworkType == NetworkType.NetworkBaidu && baiduData != null){
            return baiduData.getImageUrl();
        }else if(adNetworkType == NetworkType.NetworkGDT && gdtData != null){
            // GDT names this getter getImgUrl; both networks map to the same accessor here.
            return gdtData.getImgUrl();
        }
        return "";
    }

    public String getIconUrl() {
        if(adNetworkType == NetworkType.NetworkBaidu && baiduData != null){
            return baiduData.getIconUrl();
        }else if(adNetworkType == NetworkType.NetworkGDT && gdtData != null){
            return gdtData.getIconUrl();
        }
        return "";
    }
}
