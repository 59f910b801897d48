/*
 * Handles one history page response. On success it stores the page and its cursor on RecordSyncer
 * and posts message 3, so the handler thread passes the page to HistorySaver. A nonzero error code
 * ends the sync through onSyncError.
 */
package melmera.task;

import com.android.volley.Response;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.RoomRecordHistoryBeen;

class HistoryListener implements Response.Listener<RoomRecordHistoryBeen> {

    final RecordSyncer outer;

    HistoryListener(RecordSyncer outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(RoomRecordHistoryBeen response) {
        if (response.error_code == 0) {
            outer.records = response.data.records;
            outer.nextPos = response.data.next_pos;
            // A "-1" cursor marks the last page. Saving it as the start position makes later
            // syncNext calls of types 100 and 102 stop instead of resuming from minLocalDate.
            if ("-1".equals(response.data.next_pos)) {
                UserPrefs.getInstance().setStartPos("-1");
            }
            outer.handler.sendEmptyMessage(3);
        } else {
            outer.callback.onSyncError();
        }
    }
}
