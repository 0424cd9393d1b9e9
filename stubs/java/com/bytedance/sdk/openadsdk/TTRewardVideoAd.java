// Stand-in for com.bytedance.sdk.openadsdk.TTRewardVideoAd (a loaded TT / Pangle reward video):
// showRewardVideoAd reports onAdShow, then after the 15 s video onVideoComplete and
// onRewardVerify(true, the slot's reward amount and name); TTStandIn.click() reports
// onAdVideoBarClick and TTStandIn.dismiss() closes it (onAdClose).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    static final long VIDEO_MILLIS = 15000;

    private final AdSlot slot;
    private final Handler handler = TTStandIn.mainHandler();
    private RewardAdInteractionListener listener;
    private boolean closed;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is drawn in this stub; the SDK plays the video in its
     * own full-screen activity.
     */
    public void showRewardVideoAd(Activity activity) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            TTStandIn.impressions++;
            TTStandIn.showing(this::click, null, this::close);
            listener.onAdShow();
            handler.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            }, VIDEO_MILLIS);
        });
    }

    private void click() {
        if (!closed) {
            listener.onAdVideoBarClick();
        }
    }

    private void close() {
        if (!closed) {
            closed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onAdClose();
        }
    }
}
