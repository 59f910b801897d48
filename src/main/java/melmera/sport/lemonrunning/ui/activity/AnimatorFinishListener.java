/*
 * Finishes the given AnimatedRectActivity when an animation it listens to ends, so the screen
 * closes only after the animation completes.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorFinishListener extends AnimatorListenerAdapter {
    final AnimatedRectActivity activity;

    AnimatorFinishListener(AnimatedRectActivity activity) {
        this.activity = activity;
    }

    @Override public void onAnimationEnd(Animator animation) {
        activity.finish();
    }
}
