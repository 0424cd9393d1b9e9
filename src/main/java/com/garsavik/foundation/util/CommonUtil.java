package com.garsavik.foundation.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * App, device and network helpers shared by the app and the ad library.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";
    /**
     * SPUtil key of the number of launches counted by onAppLaunched.
     */
    private static final String LAUNCHED_COUNT_KEY = "app_launched_count";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest. 10dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A meta-data value of the application in the manifest, as text; null when it is not there.
     */
    public static String getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Numeric meta-data values come back as numbers. String.valueOf turns, e.g., 100 into
            // "100".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The build's channel: the manifest meta-data UMENG_CHANNEL.
     */
    public static String getChannel(Context context) {
        return getMeta(context, CHANNEL_KEY);
    }

    /**
     * The name of the process with this pid as ActivityManager lists it; for this app's own process
     * the platform's own name (Application.getProcessName, Android 9+) when the list lacks it.
     * Null when unknown.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null, and the code checks for it before looping.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Used only for this app's own process when the list did not contain it.
        if (pid == Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * Counts one launch; BaseApplication calls it once per start of the main process.
     */
    public static void onAppLaunched(Context context) {
        // Reads the current count and writes it back plus one; on the first launch it goes from 0
        // to 1.
        SPUtil.setParam(context, LAUNCHED_COUNT_KEY, getLaunchedCount(context) + 1);
    }

    /**
     * Launches counted so far, this one included: 1 on the first launch, 0 before any.
     */
    public static int getLaunchedCount(Context context) {
        // onAppLaunched stores an int under this key, and the default is an int too.
        return (Integer) SPUtil.getParam(context, LAUNCHED_COUNT_KEY, 0);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The IMEI, or "" when the platform withholds it (no READ_PHONE_STATE, or Android 10+).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the UTF-8 text, 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return String.valueOf(Hex.encodeHex(md5.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            // Any failure, including null text, gives "" and never null.
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address (wlan0) as AA:BB:..., or "" when the platform does not give it.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 counts. Without it the loop ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // wlan0 without a hardware address gives "".
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Java formats a negative byte as unsigned, so -85 prints as "AB".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getMacAddress: " + e.getMessage());
        }
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi counts only while it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * {width, height} of the screen in pixels, in the current orientation.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Whether both times fall on the same calendar day in the device's time zone.
     */
    public static boolean isSameDate(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Compares year and day of year, so 23:59 and 00:01 of the next day are different dates.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether some installed app can handle the intent.
     */
    public static boolean isInstalled(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean appIsInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer for the APK at path. From Android 7 the file is handed over
     * through the FileProvider <package>.fileprovider, since file:// URIs may not leave the app.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The manifest must declare a FileProvider with this authority, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Opens url in the browser (or the app the system picks for it).
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app handles the url, this is logged instead of crashing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no app opens " + url);
        }
    }

    /**
     * The app and device parameters appended to an ad request URL, each as "&name=value":
     * pkg, appver, channel, androidid, os, osv, model.
     */
    public static String getCommonString(Context context) {
        // Every value is URL-encoded and each pair starts with "&". The result is appended to a
        // URL that already has a query, e.g. model "Pixel 3" becomes "&model=Pixel%203".
        return "&pkg=" + Uri.encode(getPackageName(context))
                + "&appver=" + Uri.encode(getVersionName(context))
                + "&channel=" + Uri.encode(getChannel(context))
                + "&androidid=" + Uri.encode(getAndroidId(context))
                + "&os=android"
                + "&osv=" + Uri.encode(Build.VERSION.RELEASE)
                + "&model=" + Uri.encode(Build.MODEL);
    }

    /**
     * The device id and MAC that Umeng's integration test asks for ({"device_id":...,"mac":...}),
     * logged so a debug device can be registered there.
     */
    public static String[] getUMTestDeviceInfo(Context context) {
        String[] info = new String[]{getAndroidId(context), getMacAddress()};
        // Logs one JSON line in the form the integration test expects.
        Logger.i(TAG, "{\"device_id\":\"" + info[0] + "\",\"mac\":\"" + info[1] + "\"}");
        return info;
    }
}
