/*
 * Checks that ToastUtils shows text in its own centred layout, skips empty text and honours the
 * long duration, and that SPUtil stores each supported value type and rejects others.
 */
package com.garsavik.foundation.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavik.foundation.R;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ToastUtilsTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The toasts built here put their message in the layout's content TextView, so it is read from
     * there and not from a default toast view.
     */
    private static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void showsTextInOwnCentredLayoutAndSkipsEmptyText() {
        ToastUtils.makeTextShort(app, "hello");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("hello", text(toast));
        assertEquals(Gravity.CENTER, toast.getGravity());
        // Empty text shows no new toast, so the latest toast must still be the same object.
        ToastUtils.makeTextShort(app, "");
        assertSame(toast, ShadowToast.getLatestToast());
        ToastUtils.makeTextLong(app, R.string.re_get_text);
        assertEquals("重新获取", text(ShadowToast.getLatestToast()));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void spKeepsEachTypeAndRefusesOthers() {
        // Defaults pair with values by index. Each key includes the class's simple name, for
        // example "kInteger" for 7, so no two types share a key.
        Object[] values = {"s", 7, true, 1.5f, 9L};
        Object[] defaults = {"", 0, false, 0f, 0L};
        for (Object v : values) {
            SPUtil.setParam(app, "k" + v.getClass().getSimpleName(), v);
        }
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], SPUtil.getParam(app, "k" + values[i].getClass().getSimpleName(), defaults[i]));
        }
        // A double is not one of the stored types, so setting it must throw.
        assertThrows(IllegalArgumentException.class, () -> SPUtil.setParam(app, "d", 1.0d));
    }
}
