/*
 * Checks that AnimalUtil hides a view only once its fade-out animation has run, and that showing
 * makes the view visible at once with an animation attached.
 */
package com.garsavik.foundation.util.animutil;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.garsavik.foundation.R;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class AnimalUtilTest extends AppTestBase {
    @Test
    public void hideEndsGoneAndShowMakesVisibleAnimated() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view);
        AnimalUtil.hideViewWithAnimal(activity, view, R.anim.activity_alpha_out);
        // Straight after the hide call the view is still visible. GONE is set when the animation
        // ends, which needs 500 ms of main-looper time.
        assertEquals(View.VISIBLE, view.getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, view.getVisibility());
        AnimalUtil.showViewWithAnimal(activity, view, R.anim.alpha_in);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getAnimation());
    }
}
