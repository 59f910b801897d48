/*
 * Starts the run flow from the home screen's run image by asking the fragment to request location
 * permission first.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import melmera.sport.lemonrunning.ui.view.SlashImageView;

/**
 * 跑步布局的点击监听
 */

class HomeSlashClickListener implements SlashImageView.SlashImageViewClick {

    private final HomeFragment homeFragment;

    HomeSlashClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSlashImageViewClick() {
        homeFragment.requestLocationPermission();
    }

}
