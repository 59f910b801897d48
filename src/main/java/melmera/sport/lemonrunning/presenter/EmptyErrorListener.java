/*
 * Error listener for RoomPresenter requests that ignores network failures entirely; the view gets
 * no call at all.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmptyErrorListener implements Response.ErrorListener {

    final RoomPresenter presenter;

    EmptyErrorListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
