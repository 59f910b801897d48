/*
 * Volley success listener for a RoomPlayersPresenter request that returns a BaseBeen. It ends the
 * view's sync state first, then maps the response's error_code to a single view call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.BaseBeen;

class BaseResponseHandler implements Response.Listener<BaseBeen> {
    RoomPlayersPresenter owner;

    BaseResponseHandler(RoomPlayersPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(BaseBeen response) {
        // Runs before the code check, so the sync indicator stops for every code, including codes
        // with no branch below.
        owner.view.onSyncFinished();
        // Code 0 is success. The nonzero codes below show a message without the icon. Any
        // other code only ends the sync and shows nothing.
        if (response.error_code == 0) {
            // On success, onEmpty() is the only view call made besides onSyncFinished().
            owner.view.onEmpty();
        } else if (509 == response.error_code) {
            owner.view.setPlayerSelected(R.string.get_be_room_data_fail, false);
        } else if (505 == response.error_code) {
            owner.view.setPlayerSelected(R.string.error_login_data_empty, false);
        } else if (511 == response.error_code) {
            owner.view.setPlayerSelected(R.string.room_have_not_enter, false);
        } else if (510 == response.error_code) {
            owner.view.setPlayerSelected(R.string.room_out_of_date, false);
        } else if (524 == response.error_code) {
            owner.view.setPlayerSelected(R.string.room_full, false);
        }
    }
}
