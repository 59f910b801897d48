package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class RoomHistoryRecordErrorListener implements Response.ErrorListener {

    final RoomHistoryRecordActivity activity;

    RoomHistoryRecordErrorListener(RoomHistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Each network failure requests the record again straight away.
        IconTipDialog.dismissCurrent();
        activity.loadRecordDetail();
    }
}
