/*
 * Channel names that AdManager.getValidNetworkType compares case-insensitively to decide which ad
 * networks a channel may use.
 */
package com.garsavik.ad;

public class AdChannelType {
    public static final String NORMAL = "normal";           //支持广点通
    public static final String SKY = "sky";                 //不支持广点通
    public static final String ABROAD = "abroad";           //国外广告
}
