package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RoomJoinErrorListener implements Response.ErrorListener {

    final RoomPresenter presenter;

    RoomJoinErrorListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.hideProgress();
        presenter.view.onRequestFailed();
        // A network error reports the failure, then closes the screen with result 6.
        presenter.view.finishWithResult(6);
    }

}
