/*
 * On a network failure of the outdoor record submission, calls only the view's onEmpty; no rank
 * item is shown.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SingleRunErrorListener implements Response.ErrorListener {

    final OutsideRecordPresenter presenter;

    SingleRunErrorListener(OutsideRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        presenter.view.onEmpty();
    }

}
