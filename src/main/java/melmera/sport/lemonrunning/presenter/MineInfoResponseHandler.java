/*
 * Volley success listener for the profile request; it passes the whole MineInfoBeen to the view
 * only when error_code is 0, and ignores any other code without a view call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.MineInfoBeen;

class MineInfoResponseHandler implements Response.Listener<MineInfoBeen> {
    MineInfoPresenter owner;

    MineInfoResponseHandler(MineInfoPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(MineInfoBeen response) {
        if (response.error_code == 0) {
            owner.view.showMineInfo(response);
        }
    }
}
