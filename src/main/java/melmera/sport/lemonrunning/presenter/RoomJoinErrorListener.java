package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RoomJoinErrorListener implements Response.ErrorListener {

    final RoomPresenter presenter;

    RoomJoinErrorListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
        presenter.view.onRoomLeft();
        // A network error reports the failure, then shows the commit layout (status 6) again.
        presenter.view.showRoomStatus(6);
    }

}
