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
        presenter.view.hideProgress();
        // onRoomCommitted runs for every code, with true only on success; 505 also shows the
        // logout alert.
        if (rankingBeen.error_code == 0) {
            presenter.view.onRoomCommitted(rankingBeen, true);
            presenter.view.showRecordResult(rankingBeen.data.record_id, rankingBeen.data.data, true);
        } else if (505 == rankingBeen.error_code) {
            presenter.view.onRoomCommitted(rankingBeen, false);
            presenter.view.showMessage(R.string.error_logout_alert, false);
        } else {
            presenter.view.onRoomCommitted(rankingBeen, false);
        }
    }
}
