/*
 * Opens the run room list screen with no extras when the home screen's room list image is tapped.
 * The false flag matches every other navigate call in these listeners.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import melmera.sport.lemonrunning.ui.activity.RunRoomListActivity;
import melmera.sport.lemonrunning.ui.view.SlashImageView;
import melmera.sport.lemonrunning.util.ActivityNavigator;

/**
 * 跑步群列表的点击监听
 */

class RunRoomListClickListener implements SlashImageView.SlashImageViewClick {

    private final HomeFragment homeFragment;

    RunRoomListClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSlashImageViewClick() {
        ActivityNavigator.getInstance().navigate(homeFragment.activity, RunRoomListActivity.class, null, false);
    }

}
