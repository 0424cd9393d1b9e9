// Test hook of the Baidu ad stand-ins (com.baidu.mobads, com.baidu.mobad.feeds); no part of the SDK.
// By default every Baidu load fails; offer(...) hands the next load (splash, banner or native) one ad.
// Callbacks run on the main thread, posted after the load call; call the hooks on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;

public final class BaiduStandIn {

    private static NativeResponse pending;
    private static Runnable click;
    private static Runnable dismiss;

    /** The next Baidu load delivers this ad (its interaction type is not used here) instead of failing. */
    public static synchronized void offer(String title, String desc, String imageUrl, int interactionType) {
        pending = new NativeResponse(title, desc, imageUrl);
    }

    /** Drops an offered ad and the shown ad's hooks. */
    public static synchronized void reset() {
        pending = null;
        click = null;
        dismiss = null;
    }

    /** Clicks the ad last shown (splash or banner), as a tap on its view does. */
    public static void click() {
        if (click != null) {
            click.run();
        }
    }

    /** Ends the ad last shown: a splash reports onAdDismissed, a banner onAdClose. */
    public static void dismiss() {
        if (dismiss != null) {
            dismiss.run();
        }
    }

    /** The offered ad, taken by a load, or null when there is none. */
    public static synchronized NativeResponse take() {
        NativeResponse ad = pending;
        pending = null;
        return ad;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The view of a shown splash or banner ad: its title, clickable. */
    static View show(Context context, NativeResponse ad, Runnable onClick, Runnable onDismiss) {
        click = onClick;
        dismiss = onDismiss;
        TextView view = new TextView(context);
        view.setText(ad.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        return view;
    }
}
