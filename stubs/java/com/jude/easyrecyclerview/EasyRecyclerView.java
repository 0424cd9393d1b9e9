// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview.EasyRecyclerView), which no registry
// here serves: the served RecyclerView, plus the colours the app sets for refreshing.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EasyRecyclerView extends RecyclerView {
    public static int[] REFRESH_COLORS;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
