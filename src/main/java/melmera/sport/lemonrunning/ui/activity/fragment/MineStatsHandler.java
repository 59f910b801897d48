/*
 * Copies the run record counts written by MineStatsLoader into the mine screen's text views when
 * message 1 arrives.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.os.Handler;
import android.os.Message;

class MineStatsHandler extends Handler {

    private final MineFragment mineFragment;

    MineStatsHandler(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled; any other code is ignored. The counts are longs, turned into
        // text by concatenating an empty string.
        switch (msg.what) {
            case 1://刷新到View
                mineFragment.levelText.setText(mineFragment.startTime + "");
                mineFragment.scoreText.setText(mineFragment.startTime + "");
                mineFragment.honorText.setText(mineFragment.lastSyncTime + "");
                mineFragment.goalText.setText(mineFragment.elapsedTime + "");
                mineFragment.friendText.setText(mineFragment.endTime + "");
                mineFragment.rankingText.setText(mineFragment.lastRefreshTime + "");
                break;
        }

    }

}
