/*
 * Turns a failed room-detail request into an empty result: it calls onEmpty, then showRoomDetail
 * with null, which the view must handle.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.been.RoomDetail;

class RoomDetailFallbackListener implements Response.ErrorListener {
    final RoomPresenter presenter;

    RoomDetailFallbackListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
        presenter.view.showRoomDetail((RoomDetail)null);
    }
}
