/*
 * On a network failure of the players request from RoomPlayersPresenter, calls only onSyncFinished
 * on the PlayersView, with no message shown.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RoomPlayersErrorListener implements Response.ErrorListener {

    final RoomPlayersPresenter presenter;

    RoomPlayersErrorListener(RoomPlayersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onSyncFinished();
    }

}
