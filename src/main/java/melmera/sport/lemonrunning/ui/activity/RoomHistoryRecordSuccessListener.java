/*
 * Handles the room record detail reply. Code 0 hands the whole response to the activity to bind.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class RoomHistoryRecordSuccessListener implements Response.Listener<RoomRecordDetailBeen> {

    final RoomHistoryRecordActivity activity;

    RoomHistoryRecordSuccessListener(RoomHistoryRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(RoomRecordDetailBeen response) {
        // The dismiss comes before any code check, so the dialog closes for every reply,
        // successful or not.
        IconTipDialog.dismissCurrent();
        // 102, 601 and 505 each show a toast. Any other code only closes the dialog.
        if (response.error_code == 0) {
            // bindRecordDetail receives the full response object rather than a field of it.
            activity.bindRecordDetail(response);
        } else if (102 == response.error_code) {
            ToastManager.getInstance().showToast(activity, R.string.record_invalid, false);
        } else if (601 == response.error_code) {
            ToastManager.getInstance().showToast(activity, R.string.error_room_not_exist, false);
        } else if (505 == response.error_code) {
            ToastManager.getInstance().showToast(activity, R.string.error_logout_alert, false);
        }
    }
}
