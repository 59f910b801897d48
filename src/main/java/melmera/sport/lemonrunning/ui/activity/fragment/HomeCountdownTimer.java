/*
 * Drives the home screen's run room countdown text from the room's start time.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.view.View;

import melmera.sport.lemonrunning.util.CountDownHelper;

/**
 * 跑步群倒计时的回调
 */

class HomeCountdownTimer extends CountDownHelper {

    private final HomeFragment homeFragment;

    HomeCountdownTimer(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onFinish() {
        // If the room started within the last five minutes (300000 ms), the timer restarts for
        // five minutes with ten-second ticks and the text shows the started state. Example:
        // finishing two minutes after the start restarts the timer, and the next finish, about
        // seven minutes after the start, hides the text.
        if ((homeFragment.roomDetail.getStart() <= System.currentTimeMillis())
                && (System.currentTimeMillis() - homeFragment.roomDetail.getStart()) <= 1000 * 60 * 5) {
            homeFragment.countdownTimer.start(1000 * 60 * 5, 10 * 1000);
            homeFragment.countdownText.setStart(true);
            homeFragment.countdownText.setTime(0);
            homeFragment.countdownText.setVisibility(View.VISIBLE);
        } else {
            homeFragment.countdownText.setVisibility(View.GONE);
        }


    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Counts down only while the start is still ahead. Once the start has passed, ticks leave
        // the text as it is.
        if (homeFragment.roomDetail.getStart() >= System.currentTimeMillis()) {
            long beginTime = homeFragment.roomDetail.getStart() - System.currentTimeMillis();
            homeFragment.countdownText.setTime(beginTime);
            homeFragment.countdownText.setStart(false);
        }
    }


}
