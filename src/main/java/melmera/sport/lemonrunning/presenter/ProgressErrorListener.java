/*
 * Reacts to every network failure of a RoomPresenter request the same way, by calling only the
 * view's onEmpty.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ProgressErrorListener implements Response.ErrorListener {
    final RoomPresenter presenter;

    ProgressErrorListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
    }
}
