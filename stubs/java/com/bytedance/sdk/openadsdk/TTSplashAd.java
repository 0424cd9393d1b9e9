// Stand-in for com.bytedance.sdk.openadsdk.TTSplashAd (a loaded TT / Pangle splash ad): its view shows
// the title and a skip; once loaded it reports onAdShow, then onAdTimeOver after 5 s unless the skip
// (or TTStandIn.skip()) reported onAdSkip first; a tap on the view (or TTStandIn.click()) reports
// onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    static final long SHOW_MILLIS = 5000;

    private final FrameLayout view;
    private final int type;
    private final Handler handler = TTStandIn.mainHandler();
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, TTNativeAd ad) {
        type = ad.getInteractionType();
        view = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        view.addView(title);
        TextView skip = new TextView(context);
        skip.setText("跳过");
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> click());
        skip.setOnClickListener(v -> skip());
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    void show() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            TTStandIn.impressions++;
            TTStandIn.showing(this::click, this::skip, null);
            // Reported even if getSplashView was never added to a window, unlike the SDK, which
            // reports onAdShow once the splash view is displayed.
            listener.onAdShow(view, type);
            handler.postDelayed(() -> {
                if (!ended) {
                    ended = true;
                    listener.onAdTimeOver();
                }
            }, SHOW_MILLIS);
        });
    }

    private void click() {
        if (ended || listener == null) {
            return;
        }
        listener.onAdClicked(view, type);
    }

    private void skip() {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        handler.removeCallbacksAndMessages(null);
        listener.onAdSkip();
    }
}
