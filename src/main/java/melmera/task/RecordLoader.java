/*
 * Queries the store for records that are finished, not committed and owned by the current user. It
 * posts message 1 when there are none, or message 2 to start committing.
 */
package melmera.task;

import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.store.RunRecordStore;

class RecordLoader implements Runnable {
    private final RecordCommitter outer;


    RecordLoader(RecordCommitter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.records = RunRecordStore.getInstance().queryList(
                RunRecordDao.Properties.Is_commit.eq(false), RunRecordDao.Properties.Is_finish.eq(true),
                RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId()));
        // A null result is treated like an empty list and ends the pass through onAllCommitted.
        if (outer.records == null || outer.records.size() == 0) {
            outer.handler.sendEmptyMessage(1);
            return;
        }
        outer.handler.sendEmptyMessage(2);
    }

}
