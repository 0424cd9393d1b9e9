package com.garsavik.foundation.util.animutil;

import android.view.animation.Animation;

/**
 * Empty Animation.AnimationListener, so a caller overrides only the callback it needs.
 */
public class AnimationImp implements Animation.AnimationListener {
    /**
     * Not abstract, so it can also be passed as it is when no callback is wanted.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
