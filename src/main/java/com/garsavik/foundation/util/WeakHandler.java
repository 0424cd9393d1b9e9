package com.garsavik.foundation.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler whose queued messages hold its IHandler only weakly, so a pending delayed
 * message does not keep the owner (and its activity) alive. The owner keeps the IHandler alive by
 * holding this WeakHandler.
 */
public class WeakHandler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    /**
     * Strong reference: lives as long as the owner of this WeakHandler, so an anonymous IHandler
     * is not collected while the owner still uses it.
     */
    private final IHandler mHandler;
    private final ExecHandler mExec;

    public WeakHandler(IHandler handler) {
        mHandler = handler;
        // Only the weak reference reaches ExecHandler. ExecHandler is static, so queued messages
        // reach neither this object nor its owner.
        mExec = new ExecHandler(new WeakReference<>(handler));
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void removeMessages(int what) {
        mExec.removeMessages(what);
    }

    /**
     * A null token removes every pending message and callback.
     */
    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<IHandler> mRef;

        ExecHandler(WeakReference<IHandler> ref) {
            // Always the main looper, so handleMsg runs on the main thread whichever thread built
            // this.
            super(Looper.getMainLooper());
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            IHandler handler = mRef.get();
            // Once the IHandler has been collected, its messages are dropped without notice.
            if (handler != null) {
                handler.handleMsg(msg);
            }
        }
    }
}
