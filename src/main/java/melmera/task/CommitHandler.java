/*
 * Maps RecordCommitter's message codes onto calls made on the looper thread the handler was built
 * on. Codes 0 and 1 reach the callback, and 2 advances the commit loop.
 */
package melmera.task;

import android.os.Handler;
import android.os.Message;

class CommitHandler extends Handler {

    private final RecordCommitter outer;

    CommitHandler(RecordCommitter outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 0, 1 and 2 fall through and are ignored.
        switch (msg.what) {
            case 0:
                outer.callback.onRecordsReady();
                break;
            case 1:
                outer.callback.onAllCommitted();
                break;
            case 2:
                outer.commitNext();
                break;
        }
    }
}
