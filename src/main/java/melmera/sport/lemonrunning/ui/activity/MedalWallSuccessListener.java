/*
 * Handles the medal-list response. The tip dialog is always dismissed first. Only for error_code 0
 * does it show the content and pass data.medal_list to showMedals; any other code falls back to
 * showContent(false).
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.MedalListBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class MedalWallSuccessListener implements Response.Listener<MedalListBeen> {
    final MedalWallActivity activity;

    MedalWallSuccessListener(MedalWallActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onResponse(MedalListBeen been) {
        IconTipDialog.dismissCurrent();
        if (been.error_code == 0) {
            activity.showContent(true);
            activity.showMedals(been.data.medal_list);
        } else {
            activity.showContent(false);
        }
    }
}
