/*
 * Shows one of three placeholder screens, progress, empty or error, as the single full-size child
 * of this container. Layout ids default to -1, which makes the matching show call a no-op. Every
 * show call runs resetView first to clear children and click state and make the view visible, and
 * dismiss empties and hides the container.
 */
package com.jude.easyrecyclerview.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 提示View => Error,Empty,Progress
 */

public class TipsLinearLayout extends LinearLayout {

    /**
     * -1 marks the error state as unconfigured.
     */
    @LayoutRes
    private int layoutError = -1;
    @LayoutRes
    private int layoutEmpty = -1;
    @LayoutRes
    private int layoutProgress = -1;
    private OnErrorOnClickListener onErrorOnClickListener;

    public TipsLinearLayout(Context context) {
        super(context);
    }

    public TipsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets all three layouts and the error listener together; pass -1 to disable a state.
     */
    public void setLayout(@LayoutRes int progress, @LayoutRes int empty,
                          @LayoutRes int error, OnErrorOnClickListener retryListener) {
        this.onErrorOnClickListener = retryListener;
        this.layoutProgress = progress;
        this.layoutEmpty = empty;
        this.layoutError = error;
    }

    public void showError() {
        if (layoutError == -1) return;
        resetView();
        // With a null root, the layout's own root params are dropped and replaced by the full-size
        // params added below.
        View view = View.inflate(getContext(), layoutError, null);
        addView(view, getLayoutParam());
        if (onErrorOnClickListener != null) {
            // A clickable container consumes touches, so taps do not reach views behind the error
            // screen.
            setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorOnClickListener.onErrorLayoutClick(v);
                }
            });
        }
    }

    public void showEmpty() {
        if (layoutEmpty == -1) return;
        resetView();
        addView(View.inflate(getContext(), layoutEmpty, null), getLayoutParam());
    }

    public void showProgress() {
        if (layoutProgress == -1)  return;
        resetView();
        addView(View.inflate(getContext(), layoutProgress, null), getLayoutParam());
    }

    /**
     * A later show call makes the view visible again through resetView.
     */
    public void dismiss() {
        removeAllViews();
        setVisibility(GONE);
    }

    public void setLayoutError(@LayoutRes int error, OnErrorOnClickListener errorListener) {
        this.layoutError = error;
        this.onErrorOnClickListener = errorListener;
    }

    public void setLayoutEmpty(@LayoutRes int empty) {
        this.layoutEmpty = empty;
    }

    public void setLayoutProgress(@LayoutRes int progress) {
        this.layoutProgress = progress;
    }

    /**
     * Leaves exactly one state view after each show and drops any click setup left from an earlier
     * error screen.
     */
    private void resetView() {
        setClickable(false);
        setOnClickListener(null);
        removeAllViews();
        setVisibility(View.VISIBLE);
    }

    private LayoutParams getLayoutParam() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
