/*
 * Passes a room-list reply to the DataCallback. Code 0 delivers the whole RunRoomListBeen through
 * onData, and every other code calls onEmpty instead.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.RunRoomListBeen;

class RunRoomListListener implements Response.Listener<RunRoomListBeen> {

    final RunRoomListPresenter presenter;

    RunRoomListListener(RunRoomListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(RunRoomListBeen been) {
        if (been.error_code == 0) {
            presenter.view.onData(been);
        } else {
            presenter.view.onEmpty();
        }
    }

}
