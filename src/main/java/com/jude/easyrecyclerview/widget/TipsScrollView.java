/*
 * Works the same way as the linear placeholder switcher, but on a ScrollView, so a tall progress,
 * empty or error layout can scroll. Layout ids default to -1, which makes the matching show call a
 * no-op. Each show call goes through resetView before adding the inflated view, because a
 * ScrollView accepts only one direct child. dismiss empties and hides the container.
 */
package com.jude.easyrecyclerview.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 提示View => Error,Empty,Progress
 */

public class TipsScrollView extends ScrollView {

    @LayoutRes
    private int layoutError = -1;
    @LayoutRes
    private int layoutEmpty = -1;
    @LayoutRes
    private int layoutProgress = -1;
    private OnErrorOnClickListener onErrorOnClickListener;

    public TipsScrollView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, which XML inflation uses, forces full-size params and fill-viewport;
     * the other two keep the ScrollView defaults.
     */
    public TipsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置 layout 成为 FrameLayout.LayoutParams.MATCH_PARENT
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        //let the added content fill the viewport of the ScrollView
        setFillViewport(true);
    }

    public TipsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all three layouts and the error listener at once; -1 disables a state.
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
        View view = inflate(getContext(), layoutError, null);
        // The null-root inflate dropped the layout's own params, so the child gets the container's
        // default params.
        addView(view);
        if (onErrorOnClickListener != null) {
            setClickable(true);
            // As in the linear version, the handler goes on the inflated error view: a ScrollView
            // never performs a click on touch.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorOnClickListener.onErrorLayoutClick(v);
                }
            });
        }
    }

    public void showEmpty() {
        // Like the other show calls, this returns before resetView, so an unconfigured state
        // leaves whatever is already shown in place.
        if (layoutEmpty == -1) return;
        resetView();
        addView(View.inflate(getContext(), layoutEmpty, null));
    }

    public void showProgress() {
        if (layoutProgress == -1)  return;
        resetView();
        addView(View.inflate(getContext(), layoutProgress, null));
    }

    public void dismiss() {
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Passing a null listener leaves the next error screen unclickable, since resetView clears
     * clickability and showError then skips setting it.
     */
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
     * Removing all children here is required, because adding a second direct child to a ScrollView
     * throws IllegalStateException.
     */
    private void resetView() {
        setClickable(false);
        setOnClickListener(null);
        removeAllViews();
        setVisibility(View.VISIBLE);
    }

}
