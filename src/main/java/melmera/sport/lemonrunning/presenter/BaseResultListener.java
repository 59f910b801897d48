/*
 * Handles a BaseBeen reply for RoomPresenter. It always calls the view's onEmpty first, then calls
 * onRetry on code 0, or setMemberReady with a message on 503 and 505. Any other code gets no
 * further call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.BaseBeen;

class BaseResultListener implements Response.Listener<BaseBeen> {

    final RoomPresenter presenter;

    BaseResultListener(RoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(BaseBeen been) {
        presenter.view.onEmpty();
        if (been.error_code == 0) {
            presenter.view.onRetry();
        } else if (503 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_incomplete_info, false);
        } else if (505 == been.error_code) {
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        }
    }
}
