/*
 * Handles the reply to an outdoor record submission, after onEmpty. Code 0 shows the rank item
 * from data.record_id and data.data. 603 shows the item with an empty string in place of
 * data.data, so both codes need data present.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.SingleRunBeen;

class SingleRunListener implements Response.Listener<SingleRunBeen> {

    final OutsideRecordPresenter presenter;

    SingleRunListener(OutsideRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(SingleRunBeen runBeen) {
        presenter.view.onEmpty();
        if (runBeen.error_code == 0) {
            presenter.view.showRankItem(runBeen.data.record_id, runBeen.data.data, true);
        } else if (603 == runBeen.error_code) {
            presenter.view.showRankItem(runBeen.data.record_id, "", true);
        }
    }

}
