/*
 * Loads a room's players, or sends a RoomFireRequest for one user in a room. Each call first shows
 * the loading text through setPlayerState, then queues the request with RequestManager under the
 * ManagerTeamActivity tag. The player list goes to RoomPlayersListener and
 * RoomPlayersErrorListener, and the RoomFireRequest reply goes to BaseResponseHandler and
 * BaseErrorHandler. The view field is package-private so those listeners can update the
 * PlayersView.
 */
package melmera.sport.lemonrunning.presenter;

import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomFireRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomPlayersRequest;
import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.model.PlayersBeen;
import melmera.sport.lemonrunning.ui.callback.PlayersView;
import melmera.sport.lemonrunning.R;

public class RoomPlayersPresenter {
    PlayersView view;

    public RoomPlayersPresenter(PlayersView view) {
        this.view = view;
    }

    public void loadRoomPlayers(long roomId) {
        view.setPlayerState(R.string.loading, false);
        RoomPlayersRequest request = new RoomPlayersRequest(roomId);
        RequestManager.getInstance().executeRequest("ManagerTeamActivity", request,
                PlayersBeen.class, new RoomPlayersListener(this),
                new RoomPlayersErrorListener(this));
    }

    public void fireRoomPlayer(long roomId, long userId) {
        view.setPlayerState(R.string.loading, false);
        RoomFireRequest request = new RoomFireRequest(roomId, userId);
        RequestManager.getInstance().executeRequest("ManagerTeamActivity", request,
                BaseBeen.class, new BaseResponseHandler(this),
                new BaseErrorHandler(this));
    }
}
