package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LocationPointsErrorListener implements Response.ErrorListener {

    final OutsideRecordPresenter presenter;

    LocationPointsErrorListener(OutsideRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error hides progress (the view's onEmpty) and posts nothing to the handler.
        presenter.view.onEmpty();
    }

}
