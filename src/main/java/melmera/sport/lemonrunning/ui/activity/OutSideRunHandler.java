/*
 * Drives the countdown shown before a run. Codes 3, 2 and 1 animate the matching digit image. Code
 * 0 plays the gogogo sound and animates the go image. Code -1 hides the countdown layout and
 * starts the pedometer.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import melmera.sport.lemonrunning.util.SoundPlayer;
import melmera.sport.lemonrunning.R;

/**
 * 倒计时handler
 */
class OutSideRunHandler extends Handler {
    final OutSideRunActivity activity;

    OutSideRunHandler(OutSideRunActivity activitx) {
        activity = activitx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                SoundPlayer.getInstance().play(R.raw.gogogo);
                // The second startCountdownAnimation argument is always what minus 1, e.g. what 3 passes 2.
                activity.startCountdownAnimation(activity.countdownGoImage, -1);
                break;
            case 1:
                activity.startCountdownAnimation(activity.countdown1Image, 0);
                break;
            case 2:
                activity.startCountdownAnimation(activity.countdown2Image, 1);
                break;
            case 3:
                activity.startCountdownAnimation(activity.countdown3Image, 2);
                break;
            case -1:
                // Code -1 is the final step: the countdown overlay is removed before the pedometer
                // starts counting.
                activity.countdownLayout.setVisibility(View.GONE);
                activity.startPedometer();
                break;
        }
    }
}
