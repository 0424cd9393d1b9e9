/*
 * Splash ad outcome callbacks that implementers must handle all six of, with onSplashSkip
 * reporting the cause of the skip as a type code.
 */
package com.garsavik.ad.listener;

public interface SplashAgentListener {

    void onSplashSuccess();

    void onSplashPresent();

    void onSplashFailed(String message);

    void onSplashClick();

    void onSplashDismissed();

    /**
     * @param type {@link com.garsavik.ad.widget.SkipButton#SKIP_TYPE_CLICK} or
     *             {@link com.garsavik.ad.widget.SkipButton#SKIP_TYPE_TIME_OUT}
     */
    void onSplashSkip(int type);
}
