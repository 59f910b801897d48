/*
 * When its animation ends, it posts an empty message carrying the stored what code to the
 * activity's handler3. This lets that handler pick the next step by code.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画帧监听器
 */
class OutSideRunDelayedAnimListener extends AnimatorListenerAdapter {
    final OutSideRunActivity activity;
    final int what;

    OutSideRunDelayedAnimListener(OutSideRunActivity activitx, int wht) {
        activity = activitx;
        what = wht;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.handler3.sendEmptyMessage(what);
    }
}
