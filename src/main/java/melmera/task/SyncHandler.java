/*
 * Maps RecordSyncer's message codes onto its methods on the handler's looper thread: 0 picks the
 * start cursor, 2 requests a page and 3 saves the fetched page.
 */
package melmera.task;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {
    private final RecordSyncer outer;

    SyncHandler(RecordSyncer outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                outer.syncNext();
                break;
            case 2:
                // nextPos is read when the message is handled, so a cursor HistorySaver changes
                // before posting 2 takes effect.
                outer.requestHistory(outer.nextPos, outer.order);
                break;
            case 3:
                outer.processRecords(outer.records);
                break;
        }
    }
}
