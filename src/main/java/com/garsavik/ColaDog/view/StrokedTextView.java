/*
 * Renders a TextView label with an outline by painting into an offscreen bitmap the size of the
 * view, using its own Paint and colour fields instead of TextView's normal text drawing. Stroke
 * colour, stroke width and text colour come from XML attributes in init. Setters, text changes and
 * size changes set a stale flag, and onDraw rebuilds the bitmap only while that flag is set. While
 * the view has no positive size there is no bitmap, and drawing falls back to TextView.
 */
package com.garsavik.ColaDog.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garsavik.ColaDog.R;

/**
 * Draws the label twice into a cached bitmap, stroke pass first and fill pass second. The bitmap
 * is redrawn only after a text, colour or size change.
 */
public class StrokedTextView extends TextView {
    private float mStrokeWidth;
    private int mStrokeColor;
    private int mTextColor;
    private Bitmap mCache;
    /**
     * Stale flag: while true, the next onDraw repaints mCache before blitting it. It is cleared
     * only at the end of that repaint.
     */
    private boolean mUpdateCachedBitmap;
    private final Canvas mCanvas = new Canvas();
    /**
     * Kept apart from getPaint(), so changing the stroke style and width never alters the paint
     * TextView measures with. getPaint() is only read for measuring.
     */
    private final Paint mPaint = new Paint();

    public StrokedTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * invalidate schedules onDraw, which sees the stale flag and repaints the bitmap with the new
     * stroke colour.
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
        mUpdateCachedBitmap = true;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Does not call super: the colour is drawn into the cached bitmap, which is marked stale.
        mTextColor = color;
        mUpdateCachedBitmap = true;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.StrokedTextView, defStyle, 0);

        // Defaults are a black stroke of width 0 and white text.
        mStrokeColor = a.getColor(R.styleable.StrokedTextView_strokeColor, Color.BLACK);
        mStrokeWidth = a.getFloat(R.styleable.StrokedTextView_strokeWidth, 0);
        mTextColor = a.getColor(R.styleable.StrokedTextView_strokeTextColor, Color.WHITE);

        a.recycle();
        // Starts stale so the first onDraw with a bitmap paints the label.
        mUpdateCachedBitmap = true;

        mPaint.setAntiAlias(true);
        // Both passes use this style. The fill pass sets the width back to 0, so the text colour
        // sits inside the wider outline drawn first.
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The typeface from the layout was set before mPaint existed.
        mPaint.setTypeface(getTypeface());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Only marks the bitmap stale; the repaint happens in the next onDraw.
        mUpdateCachedBitmap = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new bitmap is allocated on every size change. A zero or negative size drops the
        // bitmap, which sends onDraw to the plain TextView path.
        if (w > 0 && h > 0) {
            mUpdateCachedBitmap = true;
            mCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            mCache = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCache != null) {
            if (mUpdateCachedBitmap) {
                // The measured size is used as the bitmap size, which onSizeChanged set from the
                // same layout pass.
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                String label = getText().toString();

                Rect rect = new Rect();
                Paint p = getPaint();

                // The width comes from TextView's paint at the current text size, the same size
                // mPaint is given before drawing. The bounds of "x" give the lowercase height used
                // for vertical centring.
                int textWidth = (int) p.measureText(label);
                p.getTextBounds("x", 0, 1, rect);

                mCanvas.setBitmap(mCache);
                // The bitmap is reused between repaints, so old pixels are cleared to transparent
                // first.
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                int drawPaddingLeft = this.getPaddingLeft();
                int drawPaddingTop = this.getPaddingTop();

                Drawable[] drawables = getCompoundDrawables();

                // Every compound drawable, whichever side it belongs to, is drawn at the top-left
                // padding corner at its intrinsic size.
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != null) {
                        drawables[i].setBounds(drawPaddingLeft, drawPaddingTop, drawPaddingLeft + drawables[i].getIntrinsicWidth(), drawPaddingTop + drawables[i].getIntrinsicHeight());
                        drawables[i].draw(mCanvas);
                    }
                }

                // The label is right-aligned and vertically centred on the height of "x". For
                // example, w=300, paddingRight=10 and textWidth=120 give x=170, and h=100 with an
                // "x" height of 40 gives a baseline of 70.
                int width = w - this.getPaddingRight() - textWidth;
                int height = (h + rect.height()) / 2;
                mPaint.setStrokeWidth(mStrokeWidth);
                mPaint.setColor(mStrokeColor);
                mPaint.setTextSize(getTextSize());
                // The stroke pass goes first so the fill pass covers its inner half.
                mCanvas.drawText(label, width, height, mPaint);

                mPaint.setStrokeWidth(0);
                mPaint.setColor(mTextColor);
                mCanvas.drawText(label, width, height, mPaint);

                mUpdateCachedBitmap = false;
            }
            // The cached bitmap is blitted on every draw, whether or not it was just repainted.
            canvas.drawBitmap(mCache, 0, 0, mPaint);

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // TextView's constructor can call setTypeface before this class's field initializers run,
        // so mPaint may still be null here; init copies that typeface.
        if (mPaint != null && mPaint.getTypeface() != tf) {
            mPaint.setTypeface(tf);
        }
    }
}
