package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.MineInfoBeen;

class OtherSpaceSuccessListener implements Response.Listener<MineInfoBeen> {
    final OtherSpaceActivity activity;

    OtherSpaceSuccessListener(OtherSpaceActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onResponse(MineInfoBeen been) {
        // The profile is stored before updateUserInfo runs; error_code is not checked here.
        activity.mineInfo = been.data;
        activity.updateUserInfo();
    }
}
