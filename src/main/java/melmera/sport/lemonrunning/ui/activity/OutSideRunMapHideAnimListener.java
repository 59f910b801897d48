/*
 * When the hide animation ends, it takes the pause button out of layout and calls
 * setButtonsEnabled(true). It is the pause-button counterpart of the fade listener that hides
 * resume and stop.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OutSideRunMapHideAnimListener extends AnimatorListenerAdapter {
    final OutSideRunMapActivity activity;

    OutSideRunMapHideAnimListener(OutSideRunMapActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.ivPause.setVisibility(View.GONE);
        activity.setButtonsEnabled(true);
    }
}
