// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics): no network; keeps each event
// (id and attributes) in `events` for tests and the start command.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType { E_DUM_NORMAL }

    public static class Event {
        public final String id;
        /** null for an event sent without attributes */
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Event(eventId, map));
    }

    /**
     * Errors and page timings are dropped here; Umeng's agent records and uploads them.
     */
    public static void reportError(Context context, Throwable e) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
