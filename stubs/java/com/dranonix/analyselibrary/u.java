// Stand-in for the log helper `u` of the analytics SDK of com.dranonix.analyselibrary.
package com.dranonix.analyselibrary;

import android.util.Log;

public class u {

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
