/*
 * Handles a ranking reply for RoomPresenter, calling onEmpty first. Code 0 broadcasts
 * action_request_history_record from the stored activity and then shows the ranking data. 505
 * shows the logout alert. Any other code calls onRoomLeft and shows room status 6.
 */
package melmera.sport.lemonrunning.presenter;

import android.app.Activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.receiver.BroadcastSender;

class RankingHistoryListener implements Response.Listener<RoomRankingBeen> {
    final RoomPresenter presenter;
    final Activity activity;

    RankingHistoryListener(RoomPresenter presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onResponse(RoomRankingBeen rankBeen) {
        presenter.view.onEmpty();
        if (rankBeen.error_code == 0) {
            BroadcastSender.getInstance().send(activity, "action_request_history_record");
            presenter.view.showRank(rankBeen.data);
        } else if (505 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        } else {
            presenter.view.onRoomLeft();
            presenter.view.showRoomStatus(6);
        }
    }
}
