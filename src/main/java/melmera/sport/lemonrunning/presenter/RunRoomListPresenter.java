/*
 * Requests the room list for a latitude and longitude, both given as strings, through
 * RequestManager under the RunRoomListActivity tag. RunRoomListListener and
 * RunRoomListErrorListener turn the reply into onData or onEmpty on the callback. No loading state
 * is shown first.
 */
package melmera.sport.lemonrunning.presenter;

import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomListRequest;
import melmera.sport.lemonrunning.model.RunRoomListBeen;
import melmera.sport.lemonrunning.ui.callback.DataCallback;

public class RunRoomListPresenter {
    DataCallback<RunRoomListBeen> view;

    public RunRoomListPresenter(DataCallback<RunRoomListBeen> view) {
        this.view = view;
    }

    public void loadRoomList(String lat, String lng) {
        RoomListRequest request = new RoomListRequest(lat, lng);
        RequestManager.getInstance().executeRequest("RunRoomListActivity", request,
                RunRoomListBeen.class, new RunRoomListListener(this),
                new RunRoomListErrorListener(this));
    }

}
