package melmera.sport.lemonrunning.util;

import com.android.volley.Response;

import melmera.store.RunRecordStore;
import melmera.sport.lemonrunning.model.RoomRankingBeen;

/**
 * Handles a ranking submit reply. Only error_code 0 changes anything; any other code is ignored.
 */
class RankingSubmitListener implements Response.Listener<RoomRankingBeen> {
    final RunSessionManager owner;
    final int messageWhat;

    RankingSubmitListener(final RunSessionManager owner, final int messageWhat) {
        this.owner = owner;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onResponse(final RoomRankingBeen response) {
        if (response.error_code == 0) {
            // The record is saved before the handler message is sent, so the handler sees it
            // committed and finished.
            this.owner.runRecord.setRecord_id(response.data.record_id);
            this.owner.runRecord.setData_url(response.data.data);
            this.owner.runRecord.setIs_commit(true);
            this.owner.runRecord.setIs_finish(true);
            RunRecordStore.getInstance().update(this.owner.runRecord);
            this.owner.handler.sendEmptyMessage(this.messageWhat);
        }
    }
}
