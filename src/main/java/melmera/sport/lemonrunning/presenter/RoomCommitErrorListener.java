package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RoomCommitErrorListener implements Response.ErrorListener {

    final OutsideRecordPresenter presenter;

    RoomCommitErrorListener(OutsideRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error passes a null ranking to showRanking, so the view must accept null.
        presenter.view.showRanking(null, false);
        presenter.view.onEmpty();
    }
}
