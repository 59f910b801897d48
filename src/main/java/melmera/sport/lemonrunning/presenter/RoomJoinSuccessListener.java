/*
 * Maps the reply to a room-join request onto the view, and onEmpty always runs first. Code 0 calls
 * onSyncFinished, while 503, 504, 505, 514, 508 and 523 each show their own message through
 * setMemberReady with false. Codes not listed get no further call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomJoinBeen;

class RoomJoinSuccessListener implements Response.Listener<RoomJoinBeen> {

    final RoomPresenter presenter;

    RoomJoinSuccessListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(RoomJoinBeen been) {
        presenter.view.onEmpty();
        if (been.error_code == 0) {
            presenter.view.onSyncFinished();
        } else if (503 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_incomplete_info, false);
        } else if (504 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_alert_password, false);
        } else if (505 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        } else if (507 == been.error_code) {
            // 507 is the only failure code that reads the payload. It passes data.room_id and
            // data.name to showRoomName, so such a reply must carry data.
            presenter.view.showRoomName(been.data.room_id, been.data.name);
        } else if (514 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_not_joined_group, false);
        } else if (508 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_room_full, false);
        } else if (523 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_360_prompt, false);
        }
    }
}
