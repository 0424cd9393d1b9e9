/*
 * Checks TimerTextView's countdown. While counting, the view is not clickable and shows the
 * seconds left. At zero it shows the re-get text and becomes clickable. A click runs the listener
 * and also restarts the countdown from the maximum.
 */
package com.garsavik.foundation.widget;

import static org.junit.Assert.*;

import android.app.Activity;

import com.garsavik.foundation.R;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class TimerTextViewTest extends AppTestBase {
    @Test
    public void countsDownThenOffersReGetAndRestartsOnClick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TimerTextView timer = new TimerTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.timerMaxTime, "3").build());
        activity.setContentView(timer);
        int[] clicks = {0};
        timer.setOnClickListener(v -> clicks[0]++);
        // setTime(2) displays 1 at once, one less than the value given; one more second of looper
        // time brings it to zero.
        timer.setTime(2);
        assertEquals("1秒后重新获取", timer.getText().toString());
        assertFalse(timer.isClickable());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("重新获取", timer.getText().toString());
        assertTrue(timer.isClickable());
        timer.setMaxTime(2); // the next countdown starts from the new maximum
        // The click runs the listener and restarts from the new maximum of 2, shown again as 1.
        timer.performClick();
        assertEquals(1, clicks[0]);
        assertEquals("1秒后重新获取", timer.getText().toString());
        timer.setTime(0);
        assertEquals("重新获取", timer.getText().toString());
        // After setTime(0) stops the countdown, getRestTime reports 2, the maximum set above.
        assertEquals(2, timer.getRestTime());
        // one made in code takes clicks too
        TimerTextView plain = new TimerTextView(activity);
        plain.setOnClickListener(v -> clicks[0]++);
        plain.performClick();
        assertEquals(2, clicks[0]);
        // With no attributes it shows 119, which by the same one-less display means a default
        // maximum of 120.
        assertEquals("119秒后重新获取", plain.getText().toString());
    }
}
