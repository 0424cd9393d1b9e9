// Stand-in for the analytics SDK class ThinkingAnalyticsSDK of com.dranonix.analyselibrary: no
// network; keeps each tracked event (name and properties, super properties merged in) in `events`
// for tests and the start command. Auto-track is on once enableAutoTrack was called with a type; a
// type not enabled counts as ignored.
package com.dranonix.analyselibrary;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK }

    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    /** Every event tracked, in order; read and clear it freely. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private static ThinkingAnalyticsSDK instance;

    public String accountId;
    private JSONObject superProperties = new JSONObject();
    private final Set<AutoTrackEventType> autoTrackTypes = new HashSet<>();

    public static synchronized ThinkingAnalyticsSDK sharedInstance() {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
        }
        return instance;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context) {
        return sharedInstance();
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return sharedInstance();
    }

    public void identify(String distinctId) {
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        superProperties = merge(superProperties, properties);
    }

    public void user_setOnce(JSONObject properties) {
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrackTypes.addAll(types);
    }

    public synchronized boolean isAutoTrackEnabled() {
        return !autoTrackTypes.isEmpty();
    }

    public synchronized boolean isAutoTrackEventTypeIgnored(AutoTrackEventType type) {
        return !autoTrackTypes.contains(type);
    }

    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        return false;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        events.add(new Event(eventName, merge(superProperties, properties)));
    }

    /** The SDK's own path for auto-tracked events. */
    public void a(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    /** A copy of base with the keys of extra (may be null) put over it. */
    private static JSONObject merge(JSONObject base, JSONObject extra) {
        JSONObject all = new JSONObject();
        com.dranonix.analyselibrary.a.a(base, all);
        if (extra != null) {
            com.dranonix.analyselibrary.a.a(extra, all);
        }
        return all;
    }
}
