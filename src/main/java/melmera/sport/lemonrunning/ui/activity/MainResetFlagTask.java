/*
 * When the timer fires, it clears MainActivity's static exitArmed flag, which is shared by every
 * instance and is written here from the timer's thread.
 */
package melmera.sport.lemonrunning.ui.activity;

import java.util.TimerTask;

/**
 * 重置标记任务
 */
class MainResetFlagTask extends TimerTask {
    final MainActivity activity;

    MainResetFlagTask(MainActivity activitx) {
        activity = activitx;
    }

    @Override
    public void run() {
        MainActivity.exitArmed = false;
    }

}
