/*
 * Hides all three labels while the hide animation runs. At its end the center panel is gone and
 * the panels are enabled again. The left and right labels then return, while stateLabel stays
 * invisible.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OutSideRunHideAnimListener extends AnimatorListenerAdapter {
    final OutSideRunActivity activity;

    OutSideRunHideAnimListener(OutSideRunActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.stateLabel.setVisibility(View.INVISIBLE);
        activity.rightLabel.setVisibility(View.INVISIBLE);
        activity.leftLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.centerPanel.setVisibility(View.GONE);
        activity.setPanelsEnabled(true);
        activity.rightLabel.setVisibility(View.VISIBLE);
        activity.leftLabel.setVisibility(View.VISIBLE);
    }
}
