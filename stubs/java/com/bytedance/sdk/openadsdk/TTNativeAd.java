// Stand-in for com.bytedance.sdk.openadsdk.TTNativeAd (one TT / Pangle native ad): the ad handed to
// TTStandIn.offer. registerViewForInteraction reports onAdShow; a tap on a click view (or
// TTStandIn.click()) reports onAdClicked, on a creative view onAdCreativeClick. For an app-download ad
// (interaction type 4) the first click runs the download states: onDownloadActive at 0 %, at 50 %
// after 1 s, onDownloadFinished after 2 s (onIdle comes when the listener is set).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {

    public interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    static final long DOWNLOAD_STEP_MILLIS = 1000;
    static final long APK_BYTES = 1024 * 1024;

    private final String title;
    private final String description;
    private final int interactionType;
    private final List<TTImage> images = new ArrayList<>();
    private final Handler handler = TTStandIn.mainHandler();
    private TTAppDownloadListener downloadListener;
    private boolean downloading;

    TTNativeAd(String title, String description, String imageUrl, int interactionType) {
        this.title = title;
        this.description = description;
        this.interactionType = interactionType;
        images.add(new TTImage(640, 360, imageUrl));
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        handler.post(() -> {
            if (!downloading && downloadListener != null) {
                downloadListener.onIdle();
            }
        });
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public void registerViewForInteraction(ViewGroup container, final List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            // A click here opens no browser, landing page or dialer for interaction types 2, 3 and
            // 5, as the SDK would; only type 4 starts the simulated download.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, this);
                }
                download();
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdCreativeClick(v, this);
                }
                download();
            });
        }
        TTStandIn.showing(() -> {
            if (!clickViews.isEmpty()) {
                clickViews.get(0).performClick();
            }
        }, null, null);
        // onAdShow is posted right after registration whether or not the container is on screen,
        // whereas the SDK waits until the ad view is shown.
        handler.post(() -> {
            TTStandIn.impressions++;
            if (listener != null) {
                listener.onAdShow(this);
            }
        });
    }

    private void download() {
        if (interactionType != 4 || downloadListener == null || downloading) {
            return;
        }
        downloading = true;
        final String fileName = title + ".apk";
        handler.post(() -> downloadListener.onDownloadActive(APK_BYTES, 0, fileName, title));
        handler.postDelayed(() -> downloadListener.onDownloadActive(APK_BYTES, APK_BYTES / 2, fileName, title),
                DOWNLOAD_STEP_MILLIS);
        handler.postDelayed(() -> downloadListener.onDownloadFinished(APK_BYTES, fileName, title),
                2 * DOWNLOAD_STEP_MILLIS);
    }
}
