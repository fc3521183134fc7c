/*
 * Stand-in for the animation library's YoYo, which no registry serves: with, duration, repeat
 * and playOn, playing the technique on the view for real.
 */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class YoYo {
    private final Techniques technique;
    private long duration = 1000;
    private int repeat;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** How many more times the animation plays after the first. */
    public YoYo repeat(int times) {
        this.repeat = times;
        return this;
    }

    public void playOn(View target) {
        List<Animator> runs = new ArrayList<>();
        for (int i = 0; i <= repeat; i++) {
            runs.add(technique.animatorFor(target));
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(runs);
        set.setDuration(duration);
        set.start();
    }
}
