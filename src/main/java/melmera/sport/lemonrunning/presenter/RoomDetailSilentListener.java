/*
 * Handles a room-detail reply more quietly. After onEmpty, it shows the details only on code 0;
 * every other code, 505 included, leaves the view untouched.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.RoomDetailBeen;

class RoomDetailSilentListener implements Response.Listener<RoomDetailBeen> {

    final RoomPresenter presenter;

    RoomDetailSilentListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(RoomDetailBeen been) {
        presenter.view.onEmpty();
        if (been.error_code == 0) {
            presenter.view.showRoomDetail(been.data);
        } else if (505 == been.error_code) {
        }
    }
}
