/*
 * Opens the room detail from a ranking response after dismissing the tip dialog. Only error_code 0
 * passes true; 505 and every other code pass the response with false, so both non-zero branches
 * behave the same.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

/**
 * 排名请求监听器
 */
class OutSideRunMapRankingListener implements Response.Listener<RoomRankingBeen> {
    final OutSideRunMapActivity activity;

    OutSideRunMapRankingListener(OutSideRunMapActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onResponse(RoomRankingBeen been) {
        IconTipDialog.dismissCurrent();
        if (been.error_code == 0) {
            activity.openRoomDetail(been, true);
        } else if (505 == been.error_code) {
            activity.openRoomDetail(been, false);
        } else {
            activity.openRoomDetail(been, false);
        }
    }
}
