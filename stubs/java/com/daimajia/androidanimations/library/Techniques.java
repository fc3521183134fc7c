/*
 * Stand-in for the animation library's Techniques, which no registry serves: only the technique
 * that the app plays.
 */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public enum Techniques {
    /** Rises from below its place, bouncing as it lands, while it fades in. */
    BounceInUp;

    Animator animatorFor(View target) {
        float below = target.getHeight() > 0 ? target.getHeight() * 2f : 200f;
        ObjectAnimator rise = ObjectAnimator.ofFloat(target, "translationY", below, 0f);
        rise.setInterpolator(new BounceInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rise, ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        return set;
    }
}
