package melmera.sport.lemonrunning.util;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.RoomDetailBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.R;

/**
 * The refresh flag is passed unchanged to handleRoomDetail.
 */
class DetailLoadListener implements Response.Listener<RoomDetailBeen> {
    final RunSessionManager owner;
    final boolean refresh;

    DetailLoadListener(final RunSessionManager owner, final boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(final RoomDetailBeen response) {
        if (response.error_code == 0) {
            // Cached before saveRoomExtras and handleRoomDetail run, so both can read
            // owner.roomDetail.
            this.owner.roomDetail = response;
            this.owner.saveRoomExtras(response);
            this.owner.handleRoomDetail(this.refresh, response);
        } else {
            // Only 505 shows a tip dialog; other nonzero codes are ignored.
            if (505 == response.error_code) {
                IconTipDialog.showTip(this.owner.activity,
                        R.string.error_logout_alert, false);
                return;
            }
        }
    }
}
