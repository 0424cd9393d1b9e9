/*
 * Plain holder for the response code and its nested AdData, each with a getter and setter; nothing
 * is checked here.
 */
package com.garsavik.ad.garsavik;

/**
 * 广告服务 /get 的返回 {code, adData}
 */
public class AdRes {

    private int code;
    private AdData adData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }
}
