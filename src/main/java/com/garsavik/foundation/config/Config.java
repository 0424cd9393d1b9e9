/*
 * Holds the mutable static base addresses that other code joins with paths to build request URLs,
 * plus a cache directory name read from the application package when the class loads, so
 * BaseApplication's context must already exist.
 */
package com.garsavik.foundation.config;

import com.garsavik.foundation.base.BaseApplication;

public class Config {
    /**
     * 配置信息服务器路径地址
     */
    public static String CONFIG_HOST = "http://appcfg.vendor.example";
    /**
     * resource cache目录
     */
    public static String ResourceCacheDir = BaseApplication.getContext().getPackageName();

    public static String SOCIAL_HOST = "https://uc.vendor.example";
    public static String UGC_HOST = "http://ugc.vendor.example";
    public static String DATA_HOST = "http://vendor.example:8081";
    public static String AD_HOST = "http://ads.vendor.example:8080";
    public static String DATA_CENTER_HOST = "https://td.vendor.example";
    public static String SHARE_HOST = "https://mp.vendor.example/ss";
}
