package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class OutSideRunRankingErrorListener implements Response.ErrorListener {
    final OutSideRunActivity activity;

    OutSideRunRankingErrorListener(OutSideRunActivity activitx) {
        activity = activitx;
    }

    /**
     * With no response on network failure, openRoomDetail receives null and must cope with it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        IconTipDialog.dismissCurrent();
        activity.openRoomDetail(null, false);
    }
}
