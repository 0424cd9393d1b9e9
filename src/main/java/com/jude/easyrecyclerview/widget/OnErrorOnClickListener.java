package com.jude.easyrecyclerview.widget;

import android.view.View;

/**
 * Error监听事件
 */

public interface OnErrorOnClickListener {

    /**
     * Called with the inflated error view.
     */
    void onErrorLayoutClick(View errorView);
}
