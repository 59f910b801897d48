/*
 * On a failed ranking-list request it only dismisses the current tip dialog. No toast is shown,
 * and rankings keep whatever they held before.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class RankingListErrorListener implements Response.ErrorListener {
    final RankingListActivity activity;

    RankingListErrorListener(RankingListActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        IconTipDialog.dismissCurrent();
    }
}
