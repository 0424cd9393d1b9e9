package com.jude.easyrecyclerview.widget;

import android.view.View;

/**
 * Error监听事件
 */

public interface OnErrorOnClickListener {

    /**
     * Called with the inflated error view in the linear layout, but with the scroll view itself in
     * the scroll view.
     */
    void onErrorLayoutClick(View errorView);
}
