/*
 * Runs a SkipButton made in code and checks that a second of its countdown reports no skip, while
 * a click reports SKIP_TYPE_CLICK to the listener.
 */
package com.garsavik.ad.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SkipButtonTest extends AppTestBase {
    @Test
    public void oneMadeInCodeCountsFromFiveAndSkipsOnClick() {
        SkipButton button = new SkipButton(Robolectric.setupActivity(Activity.class));
        // A one-element array lets the lambda record the skip type; -1 means none has been
        // reported yet.
        int[] skipped = {-1};
        button.setOnSkipListener(type -> skipped[0] = type);
        button.startRun();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(-1, skipped[0]);
        button.performClick();
        assertEquals(SkipButton.SKIP_TYPE_CLICK, skipped[0]);
    }
}
