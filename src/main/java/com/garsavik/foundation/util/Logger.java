package com.garsavik.foundation.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log wrapper: writes to android.util.Log only after init(true), so release builds log nothing.
 */
public class Logger {
    private static final String TAG = "Garsavik";
    /**
     * Static and false until init, so it holds for the whole process. Messages sent before
     * init(true) are dropped.
     */
    private static boolean isDebug = false;

    public static void init(boolean debug) {
        isDebug = debug;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null msg as "null" instead of handing null to Log.
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs a JSON object or array indented; anything else is logged as it is.
     */
    public static void json(String tag, String json) {
        if (!isDebug) {
            return;
        }
        String text = json;
        try {
            // A null json throws here. The catch swallows it, and Log.d then logs "null".
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                // toString(2) indents by two spaces per level.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (Exception e) {
            // not JSON: logged as it is
        }
        Log.d(tag, String.valueOf(text));
    }
}
