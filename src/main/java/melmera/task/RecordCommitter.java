/*
 * Uploads the current user's finished, uncommitted run records one at a time. loadRecords runs
 * RecordLoader, whose message 2 reaches commitNext on the handler. Each response path, success,
 * rejection or network failure, ends in another message 2, so a record is sent only after the
 * previous one is settled. Once the index passes the list end, message 1 reports onAllCommitted.
 * The helper classes share this singleton's records, handler and callback.
 */
package melmera.task;

import android.os.Handler;

import java.util.List;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.OutsideRecordRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomCommitRequest;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.SingleRunBeen;
import melmera.sport.lemonrunning.util.Logger;

public class RecordCommitter {
    private final String tag = "CommitRecordWrapper";
    private final int MSG_COMMIT_NEXT = 2, MSG_ALL_COMMITTED = 1, MSG_RECORDS_READY = 0;
    private int commitIndex = 0;
    /**
     * Set by RecordLoader before it posts its first message 2.
     */
    List<RunRecord> records;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first initializes this class.
     */
    Handler handler = new CommitHandler(this);
    CommitCallback callback;
    private static RecordCommitter instance = new RecordCommitter();

    private RecordCommitter() {
    }

    public static RecordCommitter getInstance() {
        if (instance == null) {
            instance = new RecordCommitter();
        }
        return instance;
    }

    /**
     * RecordSaver posts message 2 only after the store update, so the loop continues with the
     * saved state.
     */
    final void saveRecord(RunRecord record) {
        RecordSaver saver = new RecordSaver(this, record);
        TaskExecutor.getInstance().execute(saver);
    }

    final void commitNext() {
        if (commitIndex < records.size()) {
            RunRecord record = records.get(commitIndex);
            Logger.log("commitIndex : " + commitIndex);
            // The index moves before the request, so a failed record is not retried in this pass;
            // with three records, indexes 0 to 2 are sent and the fourth call posts message 1.
            commitIndex++;
            // type 2 is an outdoor run, everything else belongs to a room
            if (record.getType() == 2) {
                commitOutsideRecord(record);
            } else {
                commitRoomRecord(record);
            }
        } else {
            handler.sendEmptyMessage(MSG_ALL_COMMITTED);
        }
    }

    private void commitOutsideRecord(RunRecord record) {
        // Unlike room records, outdoor records send their start time and no room id, and their
        // responses go to OutsideCommitListener.
        OutsideRecordRequest request = new OutsideRecordRequest(
                record.getDistance(), record.getDuration(),
                record.getSpeed(), record.getCalories(),
                new String(record.getLocation_points()),
                record.getStart_time());
        RequestManager.getInstance().executeRequest(tag, request, SingleRunBeen.class,
                new OutsideCommitListener(this, record),
                new OutsideCommitErrorListener(this));
    }

    public void setCallback(CommitCallback callback) {
        this.callback = callback;
    }

    public void commitRoomRecord(RunRecord record) {
        RoomCommitRequest roomCommitRequest = new RoomCommitRequest(
                record.getRoom_id(),
                record.getDistance(),
                record.getDuration(),
                record.getSpeed(), record.getCalories(),
                new String(record.getLocation_points())
        );
        RequestManager.getInstance().executeRequest(tag, roomCommitRequest, RoomRankingBeen.class,
                new RoomCommitListener(this, record),
                new RoomCommitErrorListener(this));
    }

    public void loadRecords() {
        // Required because CommitHandler calls the callback without a null check.
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        // every load starts a fresh pass over the newly queried records
        commitIndex = 0;
        RecordLoader loader = new RecordLoader(this);
        TaskExecutor.getInstance().execute(loader);
    }

}
