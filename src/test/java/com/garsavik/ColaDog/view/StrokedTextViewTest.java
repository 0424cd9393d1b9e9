/*
 * Checks by pixels that StrokedTextView draws with its current colours and with the text style
 * from its layout attributes. laidOut builds the view from attributes with a stroke width of 6,
 * then measures and lays it out at exactly 200 by 100 px. draw renders the view into a bitmap of
 * that size. The tests compare such bitmaps with sameAs.
 */
package com.garsavik.ColaDog.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.garsavik.ColaDog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Draws for real (native graphics), in a plain application: the app and its server have no part here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokedTextViewTest {
    private static Bitmap draw(View v) {
        // Uses the laid-out size, so laidOut must run first; a zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static StrokedTextView laidOut(String textStyle) {
        StrokedTextView v = new StrokedTextView(Robolectric.setupActivity(Activity.class),
                Robolectric.buildAttributeSet().addAttribute(R.attr.strokeWidth, "6")
                        .addAttribute(android.R.attr.textStyle, textStyle).build());
        v.setText("HH");
        v.setTextSize(40);
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 100);
        return v;
    }

    @Test
    public void newColoursShowAfterTheFirstDraw() {
        StrokedTextView v = laidOut("normal");
        Bitmap white = draw(v);
        v.setTextColor(Color.RED);
        // The red bitmap differs from the first draw, so a colour set after a draw is used on the
        // next one; the stroke colour is then checked the same way.
        Bitmap red = draw(v);
        assertFalse(white.sameAs(red));
        v.setStrokeColor(Color.BLUE);
        assertFalse(red.sameAs(draw(v)));
    }

    @Test
    public void theLayoutsTextStyleIsDrawn() {
        StrokedTextView boldLater = laidOut("normal");
        boldLater.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A view given bold in its attributes must draw the same pixels as a normal one that gets
        // a bold typeface afterwards.
        assertTrue(draw(laidOut("bold")).sameAs(draw(boldLater)));
    }
}
