/*
 * Calls only the view's onEmpty when a RoomPresenter request fails on the network, whatever the
 * error is.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RefreshErrorListener implements Response.ErrorListener {
    final RoomPresenter presenter;

    RefreshErrorListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
    }
}
