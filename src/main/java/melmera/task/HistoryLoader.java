/*
 * Reads the newest and oldest stored start times into RecordSyncer, then posts message 0 so
 * syncNext runs on the handler thread with that range already set.
 */
package melmera.task;

import melmera.store.RunRecordStore;

class HistoryLoader implements Runnable {
    private final RecordSyncer outer;
    HistoryLoader(RecordSyncer outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.maxLocalDate = RunRecordStore.getInstance().getLatestStartTime();
        outer.minLocalDate = RunRecordStore.getInstance().getEarliestStartTime();
        outer.handler.sendEmptyMessage(0);
    }
}
