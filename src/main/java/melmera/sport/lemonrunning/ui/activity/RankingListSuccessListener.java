/*
 * Handles the ranking-list response after dismissing the tip dialog. error_code 0 replaces the
 * activity's rankings with data.records and rebinds them. 506 shows the error_alert_pk_mode toast,
 * and any other code changes nothing.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.RankingListBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.R;

class RankingListSuccessListener implements Response.Listener<RankingListBeen> {
    final RankingListActivity activity;

    RankingListSuccessListener(RankingListActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onResponse(RankingListBeen been) {
        IconTipDialog.dismissCurrent();
        if (been.error_code == 0) {
            activity.rankings = been.data.records;
            activity.bindRankings();
        } else if (506 == been.error_code) {
            ToastManager.getInstance().showToast(activity, R.string.error_alert_pk_mode, false);
        }
    }
}
