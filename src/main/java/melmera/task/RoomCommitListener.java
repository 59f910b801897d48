/*
 * Handles the room commit response. Code 0 stores the response data as the data URL, marks the
 * record committed and hands it to RecordSaver, whose message 2 continues the loop. Any other code
 * posts 2 directly, leaving the record uncommitted.
 */
package melmera.task;

import com.android.volley.Response;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.model.RoomRankingBeen;

class RoomCommitListener implements Response.Listener<RoomRankingBeen> {
    final RecordCommitter outer;
    final RunRecord record;

    RoomCommitListener(RecordCommitter outer, RunRecord record) {
        this.outer = outer;
        this.record = record;
    }

    @Override
    public void onResponse(RoomRankingBeen response) {
        if (response.error_code == 0) {
            record.setData_url(response.data.data);
            record.setIs_commit(true);
            outer.saveRecord(record);
        } else {
            outer.handler.sendEmptyMessage(2);
        }
    }
}
