/*
 * On a network failure of a room-detail request, calls onEmpty and then showRoomDetail with null,
 * so the view must accept a null RoomDetail.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.been.RoomDetail;

class RoomDetailErrorListener implements Response.ErrorListener {

    final RoomPresenter presenter;

    RoomDetailErrorListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
        presenter.view.showRoomDetail((RoomDetail)null);
    }

}
