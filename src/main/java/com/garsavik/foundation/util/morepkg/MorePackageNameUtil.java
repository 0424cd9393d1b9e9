/*
 * Maps between an app's standard package name and the suffixed package name some distribution
 * channels use. getLianYunPkgName appends a channel's suffix only when the package is in that
 * channel's hard-coded list. getNormalPkgByLianYunPkg strips the first of the three known suffixes
 * the name ends with. Stripping goes through getPackageNameWithOutSuffix.
 */
package com.garsavik.foundation.util.morepkg;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Description：一些定制包名的函数
 */
public class MorePackageNameUtil {

    public static final String HUAWEI_CHANNEL = "huawei";
    public static final String OPPO_CHANNEL = "oppo";
    public static final String VIVO_CHANNEL = "vivo";


    /**huawei 与 vivo 的商业联运包名 为 ${package_name}.huawei/vivo*/
    private static final String HUAWEI_SUFFIX = ".huawei";
    /**oppo的联运包名为 ${package_name}.nearme.gamecenter*/
    private static final String OPPO_SUFFIX = ".nearme.gamecenter";

    private static final String VIVO_SUFFIX = ".vivo";

    /**
     * 将联运版的包名转换为正常的标准包名
     */
    public static String getNormalPkgByLianYunPkg(String pkgName){
        // A null or empty name is returned unchanged.
        if(TextUtils.isEmpty(pkgName)){
            return pkgName;
        }
        // Suffixes are tried in this order and only the first match is stripped; for example
        // "com.x.a.vivo" becomes "com.x.a".
        if(pkgName.endsWith(HUAWEI_SUFFIX)){
            return getPackageNameWithOutSuffix(pkgName,HUAWEI_SUFFIX);
        }
        if(pkgName.endsWith(OPPO_SUFFIX)){
            return getPackageNameWithOutSuffix(pkgName,OPPO_SUFFIX);
        }
        if(pkgName.endsWith(VIVO_SUFFIX)){
            return getPackageNameWithOutSuffix(pkgName,VIVO_SUFFIX);
        }
        return pkgName;
    }


    /**
     * 判断当前指定包名是否需要不同的后缀
     * @param normalPkgName 原本的APP应用包名
     * @param channel APP实际运行的渠道
     * @return 联运包名，不需要后缀时返回原包名
     */
    public static String getLianYunPkgName(String normalPkgName,String channel){
        // Channels are compared with equals, so the case must match the constants exactly; any
        // other channel keeps the name.
        if(TextUtils.isEmpty(channel)){
            return normalPkgName;
        }
        if(!isLianYunChannel(channel)){
            return normalPkgName;
        }
        // TODO: channel 多的情况下优化算法
        if(HUAWEI_CHANNEL.equals(channel)){
            // Each channel has its own allow-list. A package missing from it, including a null
            // package, keeps its name unchanged, while a listed one gains that channel's suffix.
            if(getHuaWeiHasSuffixNormalPkg().contains(normalPkgName)){
                return normalPkgName+HUAWEI_SUFFIX;
            }
        }else if(OPPO_CHANNEL.equals(channel)){
            if(getOppoHasSuffixNormalPkg().contains(normalPkgName)){
                return normalPkgName+OPPO_SUFFIX;
            }
        }else if(VIVO_CHANNEL.equals(channel)){
            // The list for this channel is empty, so this branch never changes the name.
            if(getVivoHasSuffixNormalPkg().contains(normalPkgName)){
                return normalPkgName+VIVO_SUFFIX;
            }
        }
        return normalPkgName;
    }

    /**
     * Builds a fresh list on each call and checks membership against the three channel constants.
     */
    private static boolean isLianYunChannel(String channel){
        ArrayList<String> channelList = new ArrayList<>();
        channelList.add(HUAWEI_CHANNEL);
        channelList.add(OPPO_CHANNEL);
        channelList.add(VIVO_CHANNEL);
        return channelList.contains(channel);
    }

    /**
     * Each list getter builds a new list per call, so a caller changing the returned list does not
     * affect later lookups.
     */
    private static ArrayList<String> getHuaWeiHasSuffixNormalPkg(){
        ArrayList<String> normalList = new ArrayList<>();
        normalList.add("com.garsavik.pinyin.a");
        normalList.add("com.garsavik.hanzi.a");
        normalList.add("com.garsavik.mathgame.a");
        normalList.add("com.garsavik.sightwords.a");
        return normalList;
    }

    private static ArrayList<String> getOppoHasSuffixNormalPkg(){
        ArrayList<String> normalOppoList = new ArrayList<>();
        normalOppoList.add("com.garsavik.sightwords.a");
        return normalOppoList;
    }

    private static ArrayList<String> getVivoHasSuffixNormalPkg(){
        ArrayList<String> vivoList = new ArrayList<>();
        return vivoList;
    }

    /**
     * 把当前包名切掉与后缀相同的部分。
     */
    public static String getPackageNameWithOutSuffix(String pkgName,String suffix){
        // Cuts at the last occurrence of suffix. If suffix is absent, lastIndexOf gives -1 and
        // substring throws StringIndexOutOfBoundsException, so callers must pass a name that
        // contains it.
        return pkgName.substring(0,pkgName.lastIndexOf(suffix));
    }

}
