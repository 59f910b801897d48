/*
 * On a network failure of the room-list request, calls the DataCallback's onEmpty, the same result
 * as a reply with a non-zero code.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RunRoomListErrorListener implements Response.ErrorListener {

    final RunRoomListPresenter presenter;

    RunRoomListErrorListener(RunRoomListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
    }

}
