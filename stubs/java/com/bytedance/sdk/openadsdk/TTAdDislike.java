// Stand-in for com.bytedance.sdk.openadsdk.TTAdDislike (the "dislike" dialog of a TT / Pangle ad): the
// stand-in shows no dialog; showDislikeDialog picks the first reason ("不感兴趣") at once.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    public interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }

    private DislikeInteractionCallback callback;

    TTAdDislike() {
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onSelected(0, "不感兴趣");
        }
    }
}
