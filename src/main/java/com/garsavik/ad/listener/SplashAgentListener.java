package com.garsavik.ad.listener;

/**
 * Implementers must handle every splash event, since the interface has no defaults.
 */
public interface SplashAgentListener {

    void onSplashSuccess();

    void onSplashPresent();

    void onSplashFailed(String message);

    void onSplashClick();

    void onSplashDismissed();

    /**
     * Receives an int describing the skip; its unit is set by the caller.
     */
    void onSplashSkip(int time);
}
