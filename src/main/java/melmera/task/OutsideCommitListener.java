/*
 * Handles the outdoor commit response. Code 0 marks the record committed and stores the response
 * data as its data URL, and 603 marks it committed without a URL. Both go through RecordSaver,
 * which posts message 2 afterwards. Any other code posts 2 at once, skipping the record.
 */
package melmera.task;

import com.android.volley.Response;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.model.SingleRunBeen;

class OutsideCommitListener implements Response.Listener<SingleRunBeen> {
    final RecordCommitter outer;
    final RunRecord record;

    OutsideCommitListener(RecordCommitter outer, RunRecord record) {
        this.outer = outer;
        this.record = record;
    }

    @Override
    public void onResponse(SingleRunBeen response) {
        if (response.error_code == 0) {
            record.setIs_commit(true);
            record.setData_url(response.data.data);
            outer.saveRecord(record);
        } else if (603 == response.error_code) {
            record.setIs_commit(true);
            outer.saveRecord(record);
        } else {
            outer.handler.sendEmptyMessage(2);
        }
    }
}
