/*
 * Volley error callback for RoomHistoryRecordActivity. It closes the current IconTipDialog, then
 * shows a network error toast.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class RoomHistoryRecordErrorListener implements Response.ErrorListener {

    final RoomHistoryRecordActivity activity;

    RoomHistoryRecordErrorListener(RoomHistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Each network failure is reported to the user instead of requesting again.
        IconTipDialog.dismissCurrent();
        // The activity is only used as the toast's context. It is neither finished nor updated, so
        // any record shown before stays as it was.
        ToastManager.getInstance().showToast(activity, R.string.network_error, false);
    }
}
