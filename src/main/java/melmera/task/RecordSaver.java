/*
 * Writes a record's new commit state to the store, then posts message 2 so the next record is sent
 * after the update completes.
 */
package melmera.task;

import melmera.been.RunRecord;
import melmera.store.RunRecordStore;

class RecordSaver implements Runnable {
    final RecordCommitter outer;
    final RunRecord record;

    RecordSaver(RecordCommitter outer, RunRecord record) {
        this.outer = outer;
        this.record = record;
    }

    @Override
    public void run() {
        RunRecordStore.getInstance().update(record);
        outer.handler.sendEmptyMessage(2);
    }
}
