/*
 * Handles the RoomRankingBeen reply for RoomPresenter, which also supplies a start time and the
 * caller's Bundle. onEmpty always runs first. Code 0 resets the application's run times, reports
 * the start to the view and opens OutSideRunActivity with the start time in the extras. Error
 * codes show messages through setMemberReady with false.
 */
package melmera.sport.lemonrunning.presenter;

import android.os.Bundle;

import com.android.volley.Response;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.ui.activity.OutSideRunActivity;

class RoomRankingListener implements Response.Listener<RoomRankingBeen> {
    final RoomPresenter presenter;
    final long startTime;
    final Bundle extras;

    RoomRankingListener(RoomPresenter presenter, long startTime, Bundle bundle) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.extras = bundle;
    }

    @Override
    public void onResponse(RoomRankingBeen rankBeen) {
        presenter.view.onEmpty();
        if (rankBeen.error_code == 0) {
            // The run times are reset from startTime plus 3000, so a startTime of 1000 passes
            // 4000. showRoomId and KEY_START_TIME still get the unchanged value.
            LemonApplication.getInstance().resetRunTimes(startTime + 3000);
            presenter.view.showRoomId(startTime);
            presenter.view.onRunStarted();
            // extras is the caller's Bundle and is modified in place before it is handed to
            // navigateTo.
            extras.putLong("KEY_START_TIME", startTime);
            presenter.view.navigateTo(OutSideRunActivity.class, extras, false);
        } else if (503 == rankBeen.error_code) {
            // 503 and 602 show the returned ranking before their message, and the later codes show
            // only a message. A code not listed gets nothing beyond onEmpty.
            presenter.view.showRank(rankBeen.data);
            presenter.view.setMemberReady(R.string.error_incomplete_info, false);
        } else if (602 == rankBeen.error_code) {
            presenter.view.showRank(rankBeen.data);
            presenter.view.setMemberReady(R.string.error_run_ranking_empty, false);
        } else if (519 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_run_ranking_missed, false);
        } else if (504 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_alert_password, false);
        } else if (505 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_logout_alert, false);
        } else if (506 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_alert_pk_mode, false);
        } else if (508 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_room_full, false);
        } else if (521 == rankBeen.error_code) {
            presenter.view.setMemberReady(R.string.error_goods_resource_none, false);
        }
    }
}
