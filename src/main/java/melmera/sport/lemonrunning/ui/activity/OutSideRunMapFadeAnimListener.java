/*
 * At the end of the fade, it takes the resume and stop buttons out of layout and calls
 * setButtonsEnabled(true) on the map screen.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OutSideRunMapFadeAnimListener extends AnimatorListenerAdapter {
    final OutSideRunMapActivity activity;

    OutSideRunMapFadeAnimListener(OutSideRunMapActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.ivResume.setVisibility(View.GONE);
        activity.ivStop.setVisibility(View.GONE);
        activity.setButtonsEnabled(true);
    }
}
