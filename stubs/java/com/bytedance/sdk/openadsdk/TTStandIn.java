// Test hook of the TT / Pangle stand-ins (com.bytedance.sdk.openadsdk); no part of the SDK.
// By default every TT load ends in onError(20001, "no ad"); offer(...) hands the next load (splash,
// native or reward video) one ad. Callbacks run on the main thread, posted after the load call; call
// the hooks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTStandIn {

    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MSG = "no ad";

    private static TTNativeAd pending;
    private static Runnable click;
    private static Runnable skip;
    private static Runnable dismiss;
    /** Impressions of every TT ad so far. */
    public static int impressions;

    /**
     * The next TT load delivers this ad. interactionType as the SDK's: 2 browser, 3 landing page,
     * 4 app download (clicks then run the download states), 5 phone call.
     */
    public static synchronized void offer(String title, String desc, String imageUrl, int interactionType) {
        pending = new TTNativeAd(title, desc, imageUrl, interactionType);
    }

    /** Drops an offered ad and the shown ad's hooks, and zeroes the count. */
    public static synchronized void reset() {
        pending = null;
        showing(null, null, null);
        impressions = 0;
    }

    /** Clicks the ad last shown: splash view, native ad view, or the reward video's download bar. */
    public static void click() {
        if (click != null) {
            click.run();
        }
    }

    /** Taps the skip of the splash last shown: onAdSkip. */
    public static void skip() {
        if (skip != null) {
            skip.run();
        }
    }

    /** Closes the reward video last shown: onAdClose. */
    public static void dismiss() {
        if (dismiss != null) {
            dismiss.run();
        }
    }

    static synchronized TTNativeAd take() {
        TTNativeAd ad = pending;
        pending = null;
        return ad;
    }

    static void showing(Runnable onClick, Runnable onSkip, Runnable onDismiss) {
        click = onClick;
        skip = onSkip;
        dismiss = onDismiss;
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
