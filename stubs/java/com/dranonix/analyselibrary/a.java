// Stand-in for the view helper `a` of the analytics SDK of com.dranonix.analyselibrary, with the
// members SpinnerItemSelectedTracker calls.
package com.dranonix.analyselibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class a {

    /** The activity the view lives in, or null. */
    public static Activity a(Context context, View view) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Whether auto-tracking ignores this view; the stand-in ignores none. */
    public static boolean b(View view) {
        return false;
    }

    /** Properties of the fragment holding the view; the stand-in knows no fragments, so none. */
    public static void a(Activity activity, View view, JSONObject properties) {
    }

    /** The view's id name, or null when it has none. */
    public static String a(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The activity's title, or null. */
    public static String a(Activity activity) {
        CharSequence title = activity.getTitle();
        return title == null ? null : title.toString();
    }

    /** Properties the SDK adds for the view itself (its path); the stand-in adds none. */
    public static void a(View view, JSONObject properties) {
    }

    /** Puts every key of from into to, over keys of the same name. */
    public static void a(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
