/*
 * Forwards each successful user info response unchanged to MineFragment.bindUserInfo, without
 * checking its error code or data first.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.MineInfoBeen;

class MineInfoResponseListener implements Response.Listener<MineInfoBeen> {

    private final MineFragment mineFragment;

    MineInfoResponseListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onResponse(MineInfoBeen response) {
        mineFragment.bindUserInfo(response);
    }

}
