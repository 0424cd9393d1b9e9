// Test hook of the GDT (Tencent ads) stand-ins (com.qq.e.ads.*); no part of the SDK.
// By default every GDT load ends in onNoAD; offer(...) hands the next load (splash, banner or native)
// one ad. Callbacks run on the main thread, posted after the load call; call the hooks on the main
// thread.
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

public final class GdtStandIn {

    private static NativeADDataRef pending;
    private static Runnable click;
    private static Runnable dismiss;
    /** Impressions and clicks of every GDT ad so far (shown ads, onExposured, onClicked). */
    public static int impressions;
    public static int clicks;

    /** The next GDT load delivers this ad (its interaction type is not used here) instead of onNoAD. */
    public static synchronized void offer(String title, String desc, String imageUrl, int interactionType) {
        pending = new NativeADDataRef(title, desc, imageUrl);
    }

    /** Drops an offered ad and the shown ad's hooks, and zeroes the counts. */
    public static synchronized void reset() {
        pending = null;
        click = null;
        dismiss = null;
        impressions = 0;
        clicks = 0;
    }

    /** Clicks the ad last shown (splash or banner), as a tap on its view does. */
    public static void click() {
        if (click != null) {
            click.run();
        }
    }

    /** Ends the splash last shown: onADDismissed. */
    public static void dismiss() {
        if (dismiss != null) {
            dismiss.run();
        }
    }

    /** The error every load without an offered ad ends in. */
    public static AdError noAd() {
        return new AdError(5004, "no ad");
    }

    /** The offered ad, taken by a load, or null when there is none. */
    public static synchronized NativeADDataRef take() {
        NativeADDataRef ad = pending;
        pending = null;
        return ad;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The view of a shown splash or banner ad: its title, clickable; counts the impression. */
    public static View show(Context context, NativeADDataRef ad, final Runnable onClick, Runnable onDismiss) {
        impressions++;
        click = new Runnable() {
            @Override
            public void run() {
                clicks++;
                onClick.run();
            }
        };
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
