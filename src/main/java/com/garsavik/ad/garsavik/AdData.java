/*
 * Plain holder for one ad's data, filled through setters and read through getters with no
 * validation or defaults, so every field starts null. The string fields carry the click and
 * download addresses, image addresses, size, type and id as text; width and height are strings
 * that callers must parse themselves. The list fields hold tracking URLs grouped by event: show,
 * click, download start and finish, and install start and finish. The list getters return the
 * stored reference itself, so any change a caller makes to a returned list changes this object.
 */
package com.garsavik.ad.garsavik;

import java.util.List;

/**
 * 广告数据
 */
public class AdData {


    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    /**
     * Returns the height as stored text, with no unit or number conversion.
     */
    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Small-size image address, kept apart from mainImg and the imgs list.
     */
    public String getIocImg() {
        return iocImg;
    }

    public void setIocImg(String iocImg) {
        this.iocImg = iocImg;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /* 广告的点击地址 */
    private String clickURL;

    /* 广告的主图 */
    private String mainImg;

    /* 广告的下载URL */
    private String downloadURL;

    /* 广告的宽度 */
    private String w;

    /**
     * Returns the width as stored text; null when never set.
     */
    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * The name is kept as spelled; it is a free-form string with no accepted values enforced here.
     */
    public String getHxMediaFalg() {
        return hxMediaFalg;
    }

    public void setHxMediaFalg(String hxMediaFalg) {
        this.hxMediaFalg = hxMediaFalg;
    }

    /**
     * Image address list, separate from mainImg; it may be null when never set.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * Each tracking list may be null when never set, so callers iterating it should check first.
     */
    public List<String> getDownloadFinishFollowURL() {
        return downloadFinishFollowURL;
    }

    public void setDownloadFinishFollowURL(List<String> downloadFinishFollowURL) {
        this.downloadFinishFollowURL = downloadFinishFollowURL;
    }

    public List<String> getInstallStartFollowURL() {
        return installStartFollowURL;
    }

    public void setInstallStartFollowURL(List<String> installStartFollowURL) {
        this.installStartFollowURL = installStartFollowURL;
    }

    public List<String> getShowFollowURL() {
        return showFollowURL;
    }

    public void setShowFollowURL(List<String> showFollowURL) {
        this.showFollowURL = showFollowURL;
    }

    public List<String> getInstallFinishFollowURL() {
        return installFinishFollowURL;
    }

    public void setInstallFinishFollowURL(List<String> installFinishFollowURL) {
        this.installFinishFollowURL = installFinishFollowURL;
    }

    public List<String> getClickFollowURL() {
        return clickFollowURL;
    }

    public void setClickFollowURL(List<String> clickFollowURL) {
        this.clickFollowURL = clickFollowURL;
    }

    public List<String> getDownloadStartFollowURL() {
        return downloadStartFollowURL;
    }

    public void setDownloadStartFollowURL(List<String> downloadStartFollowURL) {
        this.downloadStartFollowURL = downloadStartFollowURL;
    }

    /**
     * These fields have no comments; showType and adInfo are opaque text to this class.
     */
    private String showType;
    private String adInfo;
    private String hxMediaFalg;
    private List<String> imgs;
    private List<String> downloadFinishFollowURL;
    private List<String> installStartFollowURL;
    private List<String> showFollowURL;
    private List<String> installFinishFollowURL;
    private List<String> clickFollowURL;
    private List<String> downloadStartFollowURL;


    /* 广告的小尺寸图片 */
    private String iocImg;

    /* 描述 */
    private String title;
    /* 广告的高度 */
    private String h;

    /* 广告类型 */
    private String adType;
    /**
     * Ad identifier, one of the few fields that toString prints.
     */
    private String adId;

    @Override
    public String toString() {
        // Labels itself AdBean and prints only six fields; the image, size and download-related
        // values are left out.
        return "AdBean{" +
                "clickURL='" + clickURL + '\'' +
                ", title='" + title + '\'' +
                ", adType='" + adType + '\'' +
                ", adId='" + adId + '\'' +
                ", showFollowURL=" + showFollowURL +
                ", clickFollowURL=" + clickFollowURL +
                '}';
    }
}
