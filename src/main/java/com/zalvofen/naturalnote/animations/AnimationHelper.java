/*
 * Starts an endless back-and-forth rotation of a view on the caller's AnimatorSet, so the caller
 * keeps the handle it needs to stop it.
 */
package com.zalvofen.naturalnote.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationHelper {

    /**
     * Rocks the view between the two angles until set.end() is called on the given set.
     */
    public static void startRotation(View target, float fromDegrees, float toDegrees, long durationMs, AnimatorSet set) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotation", fromDegrees, toDegrees);
        rotation.setDuration(durationMs);
        // REVERSE with INFINITE repeats swings from the start angle to the end angle and back
        // again, taking durationMs for each direction.
        rotation.setRepeatMode(ValueAnimator.REVERSE);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        set.play(rotation);
        set.start();
    }
}
