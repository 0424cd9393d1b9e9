/*
 * Records an app-click analytics event when an AdapterView item is selected, receiving the call as
 * an AspectJ join point whose four arguments mirror onItemSelected. It returns early when
 * auto-tracking is off, the click event type is ignored, the arguments don't fit, or the activity
 * or view checks say to skip. Otherwise it builds one JSON property object from the activity, view
 * and selection, adds any properties stored on the view's tag, and passes it to the SDK as
 * "ta_app_click". Exceptions raised along the way are caught and logged instead of reaching the
 * intercepted call.
 */
package com.dranonix.analyselibrary;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import org.aspectj.lang.JoinPoint;
import org.json.JSONObject;

public class SpinnerItemSelectedTracker {

    /**
     * The casts below assume slot 0 is an AdapterView, slot 1 a View and slot 2 an Integer
     * position; any other type throws ClassCastException, which ends up in the catch.
     */
    public static void trackItemSelected(final JoinPoint joinPoint) {
        try {
            if (!ThinkingAnalyticsSDK.sharedInstance().isAutoTrackEnabled()) {//先判断打开自动追踪
                return;
            }
            if (ThinkingAnalyticsSDK.sharedInstance().isAutoTrackEventTypeIgnored(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK)) {//再判断忽略ta_app_click事件
                return;
            }


            // Fewer or more than four arguments means the join point is not the expected
            // onItemSelected signature, so nothing is recorded.
            if (joinPoint == null
                    || joinPoint.getArgs() == null
                    || joinPoint.getArgs().length != 4) {
                return;
            }

            //getArgs返回的是一个Object类型的数组， arg[0]就是方法中的第一个参数
            AdapterView adapterView = (AdapterView) joinPoint.getArgs()[0];
            if (adapterView == null) {
                return;
            }

            Context context = adapterView.getContext();
            if (context == null) {
                return;
            }

            // The activity may come back null; every later use of it is guarded, so the event can
            // still be sent without screen fields.
            Activity activity = a.a(context, adapterView);

            // 判断当前Activity是否忽略
            if (activity != null && ThinkingAnalyticsSDK.sharedInstance().isActivityAutoTrackAppClickIgnored(activity.getClass())) {
                return;
            }

            if (a.b(adapterView)) {
                return;
            }

            View targetView = (View) joinPoint.getArgs()[1];
            // The Object is cast to Integer and unboxed, so a null in this slot throws
            // NullPointerException and is logged, not sent.
            int position = (int) joinPoint.getArgs()[2];

            // Every helper below writes into p, so it collects all the event's properties in one
            // place.
            JSONObject p = new JSONObject();
            a.a(activity, targetView, p);

            String elementId = a.a(adapterView);
            if (!TextUtils.isEmpty(elementId)) {
                p.put("#element_id", elementId);
            }

            if (activity != null) {
                p.put("#screen_name", activity.getClass().getCanonicalName());
                String activityTitle = a.a(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    p.put("#title", activityTitle);
                }
            }

            // Only a Spinner reports position and content; for a Spinner backed by strings "A","B"
            // with position 1, p gets "#element_position" "1" and "#element_content" "B". Other
            // AdapterViews record just their class name.
            if (adapterView instanceof Spinner) {
                p.put("#element_type", "Spinner");
                Object selectedObject = adapterView.getItemAtPosition(position);// Spinner点击item时候选中的内容
                p.put("#element_position", String.valueOf(position));
                if (selectedObject != null && selectedObject instanceof String) {
                    p.put("#element_content", selectedObject);
                }
            } else {
                p.put("#element_type", adapterView.getClass().getCanonicalName());
            }
            a.a(adapterView, p);

            // Properties attached to the view under this tag id are handed to the helper together
            // with p as the last step before sending.
            JSONObject property = (JSONObject) adapterView.getTag(R.id.thinking_analytics_tag_view_properties);
            if (property != null) {
                a.a(property, p);
            }

            ThinkingAnalyticsSDK.sharedInstance().a("ta_app_click", p);
        } catch (Exception e) {
            e.printStackTrace();
            u.b("TDSpinnerOnItemSelectedAppClick", " AdapterView.OnItemSelectedListener.onItemSelected AOP ERROR: " + e.getMessage());
        }


    }


}
