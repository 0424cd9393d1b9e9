/*
 * Six text fields, each with a getter and setter; nothing here checks or formats a value, so the
 * caller sets each in the form the server expects.
 */
package com.garsavik.foundation.base;

/**
 * Body of the activation report to the ad server (/cpa/active); fastjson writes it through the
 * getters.
 */
public class ActiveReq {
    private String androidId;
    private String channelName;
    /**
     * Kept as a String, so the caller chooses the time format.
     */
    private String convTime;
    /**
     * Holds an MD5 hex digest of the IMEI, not the IMEI itself.
     */
    private String imeiMd5;
    private String mac;
    private String pkgName;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getConvTime() {
        return convTime;
    }

    public void setConvTime(String convTime) {
        this.convTime = convTime;
    }

    public String getImeiMd5() {
        return imeiMd5;
    }

    public void setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
