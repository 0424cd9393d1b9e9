/*
 * A text view that works as a countdown button. A tap, or setTime with a positive value, starts a
 * loop in which run reposts itself every second, decrementing restTime and showing it followed by
 * timerText. While counting, the view is unclickable and uses the unlit color and background. When
 * the count reaches 1, or reset runs, it returns to the lit style, shows reGetText and reloads
 * restTime from maxTime. The run flag and restTime are shared between the click handler, setTime
 * and the posted runnable.
 */
package com.garsavik.foundation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garsavik.foundation.R;

/**
 * Description：用于Timer倒计时的Text
 */
public class TimerTextView extends TextView implements Runnable, View.OnClickListener {
    /**
     * 倒计时总时长，未设：默认120
     */
    private int maxTime;
    /**
     * 剩余计时
     */
    private int restTime;
    /**
     * 倒计时中显示在剩余时间之后的文字
     */
    private String timerText;
    /**
     * 倒计时结束后的文字
     */
    private String reGetText;
    /**
     * 倒计时未开始与结束时的文字颜色：未设，黑色
     */
    @ColorInt
    private int lightTextColor;
    /**
     * 正在倒计时时的文字颜色：未设，白色
     */
    @ColorInt
    private int unLightTextColor;
    /**
     * 倒计时未开始与结束时的文字背景：未设，透明
     */
    private Drawable lightBac;
    /**
     * 正在倒计时时的文字背景：未设，透明
     */
    private Drawable unLightBac;

    /**
     * 当前是否在倒计时中
     */
    private boolean run = false;

    /**
     * Holds the caller's listener. The view keeps itself registered as the real click listener, so
     * the countdown always starts first.
     */
    private View.OnClickListener onClickListener;

    /**
     * Padding saved for setBac, which reapplies it after every background change, because a new
     * background drawable can replace the view's padding.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;

    public TimerTextView(Context context) {
        this(context, null);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Reads attributes with defaults of 120 seconds, black lit and white unlit text, and
     * transparent backgrounds. The text itself stays as set in the layout until the first
     * countdown ends or reset runs.
     */
    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerTextView);
        Resources resources = getResources();
        maxTime = ta.getInteger(R.styleable.TimerTextView_timerMaxTime, 120);
        restTime = maxTime;
        timerText = ta.getString(R.styleable.TimerTextView_timerText);
        if (timerText == null) {
            timerText = resources.getString(R.string.timer_text);
        }
        reGetText = ta.getString(R.styleable.TimerTextView_timerGetText);
        if (reGetText == null) {
            reGetText = resources.getString(R.string.re_get_text);
        }
        lightTextColor = ta.getColor(R.styleable.TimerTextView_timerTvLightColor, resources.getColor(R.color.black));
        unLightTextColor = ta.getColor(R.styleable.TimerTextView_timerTvUnLightColor, resources.getColor(R.color.white));

        lightBac = ta.getDrawable(R.styleable.TimerTextView_timerTvLightBac);
        if (lightBac == null) {
            lightBac = resources.getDrawable(R.color.transparent);
        }
        unLightBac = ta.getDrawable(R.styleable.TimerTextView_timerTvUnLightBac);
        if (unLightBac == null) {
            unLightBac = resources.getDrawable(R.color.transparent);
        }

        // Recycled once every attribute is read; the TypedArray must not be touched after this.
        ta.recycle();
        setTextColor(lightTextColor);


        // Captured once here, at construction.
        left = getPaddingLeft();
        right = getPaddingRight();
        top = getPaddingTop();
        bottom = getPaddingBottom();

        setBac(lightBac);
        // Calls super because the overridden setOnClickListener only stores a listener, so calling
        // it here would leave the view without a real click listener.
        super.setOnClickListener(this);
    }

    @Override
    public void run() {
        // Clears any queued tick first, so calling run from a click or setTime while a tick is
        // pending never leaves two loops posting.
        removeCallbacks(this);
        if (run) {
            // Trace with maxTime 3: the first call shows 2, one second later 1, and the call after
            // that restores the lit style. The numbers shown are therefore maxTime - 1 down to 1.
            if (restTime <= 1) {
                setTextStyle(true);
            } else {
                setTextStyle(false);
                restTime--;
                setText(restTime + timerText);
                postDelayed(this, 1000);
            }
        } else {
            //不循环，时间清零处理
            setTextStyle(true);
        }
    }

    /**
     * 设置剩余时间， <=0 表示结束
     */
    public void setTime(int restTime) {
        removeCallbacks(this);
        // Zero or negative stops the countdown and restores the idle style. A positive value
        // restarts from that value; for example 5 shows 4 at once.
        if (restTime <= 0) {
            reset();
        } else {
            this.restTime = restTime;
            startRun();
        }
    }

    private void reset() {
        // Clearing run makes any later run call take the non-looping branch and just reapply the
        // lit style.
        run = false;
        restTime = maxTime;
        setTextStyle(true);
    }

    private void startRun(){
        run = true;
        run();
    }

    public int getMaxTime() {
        return maxTime;
    }

    /**
     * 设置倒计时总时长，默认120，不能<=0
     */
    public void setMaxTime(int maxTime) {
        // Takes effect on the next click or finish, where restTime is reloaded from maxTime; a
        // countdown already running keeps its current restTime.
        this.maxTime = maxTime;
    }

    public int getRestTime() {
        return restTime;
    }

    private void setTextStyle(boolean light) {
        if (light) {
            setClickable(true);
            // Reloading restTime here means a countdown that ends on its own also leaves restTime
            // at maxTime, as reset does.
            restTime = maxTime;
            setTextColor(lightTextColor);
            setBac(lightBac);
            setText(reGetText);
        } else {
            // Turning clicks off stops taps from restarting the countdown mid-run. The number text
            // is set by run, not here.
            setClickable(false);
            setTextColor(unLightTextColor);
            setBac(unLightBac);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is only stored. Clicks always reach onClick below, which forwards them to
        // it.
        onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The countdown starts from maxTime, which setMaxTime may have changed, before the caller's
        // listener runs.
        restTime = maxTime;
        startRun();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBac(Drawable drawable) {
        // setBackground exists from API 16, and older versions use setBackgroundDrawable. Either
        // way the padding saved at construction is restored, so a later setPadding call is
        // overwritten on the next style change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
            setPadding(left, top, right, bottom);
        } else {
            super.setBackgroundDrawable(drawable);
            setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops any queued tick for this view before the object is finalized.
        removeCallbacks(this);
        super.finalize();
    }
}
