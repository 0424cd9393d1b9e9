/*
 * A StrokedTextView that loads the typeface from the asset path fonts/shaoer.ttf in each of its
 * three constructors, after the parent's setup. The font therefore replaces any typeface set from
 * layout attributes. Because super.setTypeface resolves to StrokedTextView's override, the outline
 * paint also receives the font.
 */
package com.garsavik.ColaDog.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class YouYuanTextView extends StrokedTextView {
    public YouYuanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/shaoer.ttf"));
    }

    public YouYuanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/shaoer.ttf"));
    }

    public YouYuanTextView(Context context) {
        super(context);
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/shaoer.ttf"));
    }
}
