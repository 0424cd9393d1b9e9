/*
 * Builds fresh device, app and user descriptions on each call and keeps no state between calls.
 * getDeviceInfo and getAppInfo take the context from BaseApplication and fill a new bean field by
 * field. They lean on CommonUtil for identifiers, network state and installed-app checks, and on
 * the private helpers here for address, user agent, location, app list and su checks. getUserInfo
 * instead uses the caller's context and extends a copy of the stored country map. getUserAgent,
 * getIp and getLocation catch their own exceptions and fall back to "" or null; getAppList and
 * isRoot have no catch. The beans have only getters, so the enclosing class assigns their private
 * fields directly.
 */
package com.garsavik.foundation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.garsavik.foundation.base.BaseApplication;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device, app and user information for ad requests and reports, read from the application
 * context each time it is asked for. fastjson writes the beans through their getters.
 */
public class InfoUtil {

    /**
     * Each value is read in sequence with no catch here. Exceptions thrown by CommonUtil, the
     * package manager or getResources reach the caller, and no partial bean is returned.
     */
    public static DeviceInfo getDeviceInfo() {
        Context context = BaseApplication.getContext();
        DeviceInfo info = new DeviceInfo();
        info.model = Build.MODEL;
        info.make = Build.MANUFACTURER;
        info.osv = Build.VERSION.RELEASE;
        info.ip = getIp();
        info.ua = getUserAgent(context);
        info.imei = CommonUtil.getImei(context);
        info.mac = CommonUtil.getMacAddress();
        Location location = getLocation(context);
        // Without a fix, both coordinates become "" rather than "0.0". A latitude of 31.2 is sent
        // as "31.2".
        info.lat = location == null ? "" : String.valueOf(location.getLatitude());
        info.lon = location == null ? "" : String.valueOf(location.getLongitude());
        info.androidid = CommonUtil.getAndroidId(context);
        info.ppi = context.getResources().getDisplayMetrics().densityDpi;
        // The mask keeps only the size bits of screenLayout. SIZE_LARGE (3) and SIZE_XLARGE (4)
        // give "tablet". SMALL (1), NORMAL (2) and UNDEFINED (0) give "phone".
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        info.devicetype = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
        // A null TelephonyManager gives "" instead of throwing.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.carrier = tm == null ? "" : tm.getSimOperator();
        NetworkInfo network = CommonUtil.getActiveNetworkInfo(context);
        // The connected check comes before the type checks. A Wi-Fi network that is still
        // connecting is therefore reported as "none", not "wifi".
        if (network == null || !network.isConnected()) {
            info.network = "none";
        } else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            info.network = "wifi";
        } else {
            // Any connected type besides Wi-Fi and mobile, such as TYPE_BLUETOOTH, ends up here.
            info.network = network.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
        }
        // The full installed-package list is scanned again on every call, so the cost grows with
        // the number of installed apps.
        info.applist = getAppList(context);
        info.hasgp = CommonUtil.appIsInstalled(context, "com.android.vending");
        info.isroot = isRoot() ? 1 : 0;
        return info;
    }

    /**
     * All three values come from CommonUtil on each call; nothing is cached.
     */
    public static AppInfo getAppInfo() {
        Context context = BaseApplication.getContext();
        AppInfo info = new AppInfo();
        info.appver = CommonUtil.getVersionName(context);
        info.pkg = CommonUtil.getPackageName(context);
        info.channel = CommonUtil.getChannel(context);
        return info;
    }

    /**
     * What is known of the user: the stored ipInfo answer (country and the rest, see
     * BaseApplication.getCountry) and how many times the app has been launched.
     */
    public static Map<String, Object> getUserInfo(Context context) {
        // The map is copied so that adding launchedCount leaves the map from getCountry untouched.
        // A "launchedCount" key already in that answer is replaced. A null map from getCountry
        // makes the HashMap constructor throw NullPointerException.
        Map<String, Object> info = new HashMap<>(BaseApplication.getCountry());
        info.put("launchedCount", CommonUtil.getLaunchedCount(context));
        return info;
    }

    /**
     * The WebView's default user agent; the http.agent property where WebView is unavailable.
     */
    private static String getUserAgent(Context context) {
        try {
            // Any exception falls back, not only a missing WebView. With no http.agent property
            // set, the result is "".
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback; "" when none.
     */
    private static String getIp() {
        try {
            // Interfaces are checked in the order the system enumerates them. With Wi-Fi and
            // mobile both up, which address is returned depends on that order, not on the active
            // network.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Logger writes only in debug mode, so a failure is silent in release builds and the
            // caller just gets "".
            Logger.e("InfoUtil", "getIp: " + e.getMessage());
        }
        return "";
    }

    /**
     * The last known network location, or null without a location permission or fix.
     */
    @SuppressLint("MissingPermission")
    private static Location getLocation(Context context) {
        try {
            // A null service or a SecurityException from a missing permission is caught and gives
            // null. Only the provider's cached fix is read, with no update requested, so it may be
            // old.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Package names of the installed apps that are not system apps.
     */
    private static List<String> getAppList(Context context) {
        List<String> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Packages without applicationInfo are skipped. Updated system apps still carry
            // FLAG_SYSTEM, so they are left out as well.
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                list.add(info.packageName);
            }
        }
        return list;
    }

    /**
     * Checks existence only, in a fixed order, and returns at the first hit. An su binary on any
     * other path is not detected.
     */
    private static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The bean has only getters and gets its fields from getDeviceInfo. fastjson names each
     * property from its getter, so isHasgp yields "hasgp".
     */
    public static class DeviceInfo {
        private String model;
        private String make;
        private String osv;
        private String ip;
        private String ua;
        private String imei;
        private String mac;
        private String lat;
        private String lon;
        private String androidid;
        /**
         * The field is an Integer, but it is assigned from an int, so it is never null in a bean
         * built by getDeviceInfo.
         */
        private Integer ppi;
        private String devicetype;
        private String carrier;
        private String network;
        private List<String> applist;
        private boolean hasgp;
        private int isroot;

        public String getModel() {
            return model;
        }

        public String getMake() {
            return make;
        }

        public String getOsv() {
            return osv;
        }

        public String getIp() {
            return ip;
        }

        public String getUa() {
            return ua;
        }

        public String getImei() {
            return imei;
        }

        public String getMac() {
            return mac;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getAndroidid() {
            return androidid;
        }

        public Integer getPpi() {
            return ppi;
        }

        /**
         * "phone" or "tablet" (a large screen or bigger).
         */
        public String getDevicetype() {
            return devicetype;
        }

        /**
         * The SIM operator's MCC+MNC, e.g. "46000"; "" without a SIM.
         */
        public String getCarrier() {
            return carrier;
        }

        /**
         * "wifi", "mobile", "other" (e.g. ethernet) or "none" when offline.
         */
        public String getNetwork() {
            return network;
        }

        public List<String> getApplist() {
            return applist;
        }

        /**
         * Whether Google Play is installed.
         */
        public boolean isHasgp() {
            return hasgp;
        }

        /**
         * 1 when an su binary is found, else 0.
         */
        public int getIsroot() {
            return isroot;
        }
    }

    /**
     * Filled only by getAppInfo. It has no setters, like DeviceInfo.
     */
    public static class AppInfo {
        private String appver;
        private String pkg;
        private String channel;

        public String getAppver() {
            return appver;
        }

        public String getPkg() {
            return pkg;
        }

        public String getChannel() {
            return channel;
        }
    }
}
