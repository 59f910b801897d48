/*
 * Shows a room's details from a RoomDetailBeen reply, after onEmpty. Code 0 passes data to
 * showRoomDetail. 505 sets room status 1 and shows the logout alert without calling
 * showRoomDetail. Any other code shows a null detail, as the error listeners do.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.been.RoomDetail;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomDetailBeen;

class RoomDetailResponseListener implements Response.Listener<RoomDetailBeen> {

    final RoomPresenter presenter;

    RoomDetailResponseListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(RoomDetailBeen been) {
        presenter.view.onEmpty();
        if (been.error_code == 0) {
            presenter.view.showRoomDetail(been.data);
        } else if (505 == been.error_code) {
            presenter.view.setRoomStatus(1);
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        } else {
            presenter.view.showRoomDetail((RoomDetail)null);
        }
    }
}
