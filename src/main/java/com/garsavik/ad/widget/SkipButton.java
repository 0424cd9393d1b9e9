/*
 * A countdown skip button for a launch ad. startRun() shows the remaining seconds, and a Handler
 * on the constructing thread's looper ticks every 1000 ms with message 9, lowering the count until
 * it would pass one. It then reports SKIP_TYPE_TIME_OUT to the OnSkipListener. A tap reports
 * SKIP_TYPE_CLICK and cancels all pending ticks. Only init() and setSkipTime() reset the remaining
 * count mSurplusTime, so the length has to be set before startRun().
 */
package com.garsavik.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garsavik.ad.R;

/**
 * @describe 启动广告跳过按钮，带倒计时
 */

public class SkipButton extends TextView implements View.OnClickListener {

    /**
     * Seconds still shown on the button; the Handler lowers it once per tick.
     */
    private int mSurplusTime;
    // 默认倒计时时长
    private int mSkipTime = 5;

    public SkipButton(Context context) {
        super(context);
        init();
    }

    public SkipButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkipButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private OnSkipListener mOnSkipListener;

    private void init() {
        mSurplusTime = mSkipTime;
        setBackgroundResource(R.drawable.timer_bac);
        setTextColor(getResources().getColor(R.color.white));
        setOnClickListener(this);
    }

    /**
     * 设置跳过时间 默认5s
     */
    public void setSkipTime(int skipTime) {
        mSkipTime = skipTime;
        // The remaining count is reset as well, so a new length takes effect on the next
        // startRun().
        mSurplusTime = skipTime;
    }

    public void startRun() {
        // The skip_time string resource must hold one integer format placeholder for the seconds.
        setText(String.format(getContext().getString(R.string.skip_time), mSurplusTime));
        setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(9, 1000);
    }

    @Override
    public void onClick(View v) {
        if (mOnSkipListener != null) {
            mOnSkipListener.onSkip(SKIP_TYPE_CLICK);
        }
        // Clearing every pending tick stops a timeout report from following the click report.
        mHandler.removeCallbacksAndMessages(null);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 9) {
                // With the default of 5, the button shows 5, and the ticks at 1 to 4 seconds show
                // 4, 3, 2 and 1; the tick at 5 seconds reports the timeout. With a length of 1 or
                // less, the first tick reports it.
                if (mSurplusTime <= 1) {
                    if (mOnSkipListener != null) {
                        mOnSkipListener.onSkip(SKIP_TYPE_TIME_OUT);
                    }
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    --mSurplusTime;
                    setText(String.format(getContext().getString(R.string.skip_time), mSurplusTime));
                    mHandler.sendEmptyMessageDelayed(9, 1000);
                }
            }
        }
    };

    public void setOnSkipListener(OnSkipListener onSkipListener) {
        mOnSkipListener = onSkipListener;
    }

    /**
     * Cancels the countdown without reporting anything to the listener.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnSkipListener {
        /**
         * @param type {@link SkipButton#SKIP_TYPE_CLICK} {@link SkipButton#SKIP_TYPE_TIME_OUT}
         */
        void onSkip(int type);
    }

    public static final int SKIP_TYPE_TIME_OUT = 0;
    public static final int SKIP_TYPE_CLICK = 1;

    @Override
    protected void finalize() throws Throwable {
        // Drops any pending ticks before the view is collected.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.finalize();
    }
}
