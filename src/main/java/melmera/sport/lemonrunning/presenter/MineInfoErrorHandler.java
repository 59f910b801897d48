/*
 * Volley error listener for the MineInfoPresenter request; it ignores every failure, so the view
 * gets no call and keeps its current state.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MineInfoErrorHandler implements Response.ErrorListener {
    MineInfoPresenter owner;

    MineInfoErrorHandler(MineInfoPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
