/*
 * Volley error listener for a RoomPlayersPresenter request; any network or parse failure only
 * tells the owner's view that syncing has finished.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BaseErrorHandler implements Response.ErrorListener {
    RoomPlayersPresenter owner;

    BaseErrorHandler(RoomPlayersPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.view.onSyncFinished();
    }
}
