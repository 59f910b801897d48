/*
 * Hides all three labels while the show animation runs. At its end the left and right panels are
 * gone, the panels are enabled again and only stateLabel returns. This mirrors the hide listener,
 * which restores the side labels instead.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OutSideRunShowAnimListener extends AnimatorListenerAdapter {
    final OutSideRunActivity activity;

    OutSideRunShowAnimListener(OutSideRunActivity activitx) {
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
        activity.leftPanel.setVisibility(View.GONE);
        activity.rightPanel.setVisibility(View.GONE);
        activity.setPanelsEnabled(true);
        activity.stateLabel.setVisibility(View.VISIBLE);
    }
}
