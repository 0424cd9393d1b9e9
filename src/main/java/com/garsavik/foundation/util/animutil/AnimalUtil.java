/*
 * Plays view-animation resources to hide, show or rotate a view. Each method ignores a null view
 * and clears any running animation before it starts the newly loaded one. Hiding and showing
 * return early when the view already has the target visibility, so repeated calls do not restart
 * the animation.
 */
package com.garsavik.foundation.util.animutil;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

public class AnimalUtil {

    public static void hideViewWithAnimal(Context context, final View view, @AnimRes int animalRes) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            return;
        }
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, animalRes);
        animation.setAnimationListener(new AnimationImp() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only when the exit animation ends, so it stays on screen
                // while the animation plays.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

    public static void showViewWithAnimal(Context context, final View view, @AnimRes int animalRes) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Visibility is set before the animation starts, so the enter animation runs on a view
        // that is being drawn.
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        Animation enterAnimation = AnimationUtils.loadAnimation(context, animalRes);
        view.startAnimation(enterAnimation);
    }

    public static void rotateViewAnimal(Context context, View view, @AnimRes int animalRes) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        Animation rotateAnimation = AnimationUtils.loadAnimation(
                context, animalRes);
        // The linear interpolator replaces whatever interpolator the resource declares, which
        // gives a constant rotation speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }
}
