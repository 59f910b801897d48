/*
 * Loads a user's profile: loadMineInfo builds a MineInfoRequest for the given id and queues it
 * through RequestManager, and MineInfoResponseHandler and MineInfoErrorHandler receive the result.
 */
package melmera.sport.lemonrunning.presenter;

import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.MineInfoRequest;
import melmera.sport.lemonrunning.model.MineInfoBeen;
import melmera.sport.lemonrunning.ui.callback.MineInfoView;

public class MineInfoPresenter {

    /**
     * The view the handlers call back into; it is package-private so they can reach it.
     */
    MineInfoView view;

    public MineInfoPresenter(MineInfoView view) {
        this.view = view;
    }

    public void loadMineInfo(long user_id) {
        MineInfoRequest request = new MineInfoRequest(user_id);
        RequestManager.getInstance().executeRequest("MineFragment", request, MineInfoBeen.class,
                new MineInfoResponseHandler(this), new MineInfoErrorHandler(this));
    }
}
