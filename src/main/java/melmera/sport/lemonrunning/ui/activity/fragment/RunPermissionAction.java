/*
 * Handles the result of the run permission request from the home screen.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.os.Bundle;

import com.anthonycr.grant.PermissionsResultAction;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.activity.RunShapeActivity;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.dialog.TwoButtonDialog;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.RomUtil;

/**
 * 声明运动相关权限回调
 */

class RunPermissionAction extends PermissionsResultAction {

    private final HomeFragment homeFragment;

    RunPermissionAction(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onGranted() {

        // On MIUI, until the user's MIUI check is recorded, a two-button dialog with the fragment
        // as its listener is shown instead of navigating.
        if (RomUtil.isMiui() && !UserPrefs.getInstance().isMiuiChecked()) {
            TwoButtonDialog.showDialog(homeFragment.activity, homeFragment);
        } else {
            Bundle bundle = new Bundle();
            // The run screen gets the room id only when a room detail exists and the countdown
            // text is shown, meaning the text and all its ancestors are visible. Otherwise it gets
            // 0.
            bundle.putLong("KEY_ROOM_ID", homeFragment.roomDetail != null && homeFragment.countdownText.isShown() ? homeFragment.roomDetail.getRoom_id() : 0);
            ActivityNavigator.getInstance().navigate(homeFragment.activity, RunShapeActivity.class, bundle, false);
        }

    }

    @Override
    public void onDenied(String s) {
        // A denial shows a toast and starts nothing.
        ToastManager.getInstance().showToast(homeFragment.getActivity(), R.string.home_location_permission_fail, false);
    }

}
