/*
 * Handles the room-players reply for RoomPlayersPresenter. onSyncFinished runs for every code.
 * Code 0 passes the whole PlayersBeen to showPlayers, and 503, 504 and 505 show their messages
 * through setPlayerSelected with false. Other codes add nothing.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.PlayersBeen;

class RoomPlayersListener implements Response.Listener<PlayersBeen> {

    final RoomPlayersPresenter presenter;

    RoomPlayersListener(RoomPlayersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(PlayersBeen been) {
        presenter.view.onSyncFinished();
        if (been.error_code == 0) {
            presenter.view.showPlayers(been);
        } else if (503 == been.error_code) {
            presenter.view.setPlayerSelected(R.string.error_incomplete_info, false);
        } else if (504 == been.error_code) {
            presenter.view.setPlayerSelected(R.string.error_alert_password, false);
        } else if (505 == been.error_code) {
            presenter.view.setPlayerSelected(R.string.error_logout_alert, false);
        }
    }
}
