/*
 * Handles the reply to a room-record commit from OutsideRecordPresenter, calling onEmpty before
 * anything else.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomRankingBeen;

class RoomCommitListener implements Response.Listener<RoomRankingBeen> {

    final OutsideRecordPresenter presenter;

    RoomCommitListener(OutsideRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(RoomRankingBeen rankingBeen) {
        presenter.view.onEmpty();
        // showRanking runs for every code, with true only on success; 505 also shows the
        // logout alert.
        if (rankingBeen.error_code == 0) {
            presenter.view.showRanking(rankingBeen, true);
            // Only a successful commit also shows the rank item, built from data.record_id and
            // data.data, so a code-0 reply must carry data.
            presenter.view.showRankItem(rankingBeen.data.record_id, rankingBeen.data.data, true);
        } else if (505 == rankingBeen.error_code) {
            presenter.view.showRanking(rankingBeen, false);
            presenter.view.setRankSelected(R.string.error_logout_alert, false);
        } else {
            presenter.view.showRanking(rankingBeen, false);
        }
    }
}
