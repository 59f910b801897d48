/*
 * Shows a room record's detail, after onEmpty. Code 0 passes data to showRecordDetail. 102, 601
 * and 505 each show their own message through setMemberReady with false, and any other code leaves
 * the view with only the onEmpty call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;

class RoomRecordDetailListener implements Response.Listener<RoomRecordDetailBeen> {

    final RoomPresenter presenter;

    RoomRecordDetailListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(RoomRecordDetailBeen been) {
        presenter.view.onEmpty();
        if (been.error_code == 0) {
            presenter.view.showRecordDetail(been.data);
        } else if (102 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_user_not_exist, false);
        } else if (601 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_room_not_exist, false);
        } else if (505 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        }
    }
}
