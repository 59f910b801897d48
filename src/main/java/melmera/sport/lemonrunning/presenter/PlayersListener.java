/*
 * Shows a room's players from a PlayersBeen reply for RoomPresenter. onEmpty always runs first.
 * Code 0 passes data.players to showMembers, and 503, 504 and 505 each show their own message
 * through setMemberReady with false. Any other code gets only the onEmpty call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.PlayersBeen;

class PlayersListener implements Response.Listener<PlayersBeen> {

    final RoomPresenter presenter;

    PlayersListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(PlayersBeen been) {
        presenter.view.onEmpty();
        if (been.error_code == 0) {
            presenter.view.showMembers(been.data.players);
        } else if (503 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_incomplete_info, false);
        } else if (504 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_alert_password, false);
        } else if (505 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        }
    }
}
