/*
 * Saves one fetched history page and picks the next step. Records outside the stored date range
 * become RunRecords and are saved; records inside it are skipped. The cursor then decides between
 * posting message 2 for another page and calling onSyncFinished directly from this runnable rather
 * than through the handler.
 */
package melmera.task;

import java.util.List;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.RoomRecordHistoryBeen;
import melmera.store.RunRecordStore;

class HistorySaver implements Runnable {
    final RecordSyncer outer;
    final List records;

    HistorySaver(RecordSyncer outer, List records) {
        this.outer = outer;
        this.records = records;
    }

    @Override
    public void run() {
        int size = records.size();
        for (int i = 0; i < size; i++) {
            // A record is saved when either bound is 0 or its date lies outside the range; with
            // max 400 and min 100, dates 500 and 50 are saved and 250 is skipped.
            if (outer.maxLocalDate == 0
                    || ((RoomRecordHistoryBeen.RoomRecord) records.get(i)).date > outer.maxLocalDate
                    || outer.minLocalDate == 0
                    || ((RoomRecordHistoryBeen.RoomRecord) records.get(i)).date < outer.minLocalDate) {
                RoomRecordHistoryBeen.RoomRecord roomRecord = (RoomRecordHistoryBeen.RoomRecord) records.get(i);
                RunRecord record = new RunRecord(roomRecord.user_id,
                        roomRecord.room_id,
                        roomRecord.record_id,
                        roomRecord.name,
                        roomRecord.date,
                        roomRecord.type,
                        roomRecord.score,
                        0,
                        roomRecord.distance,
                        roomRecord.duration,
                        roomRecord.speed,
                        roomRecord.calories,
                        true,
                        true,
                        null,
                        roomRecord.data);
                RunRecordStore.getInstance().save(record);
            }
        }

        // The server has no further pages, so the full history counts as synced.
        if ("-1".equals(outer.nextPos)) {
            UserPrefs.getInstance().setSynced(true);
            outer.callback.onSyncFinished();
        } else {
            // Any other cursor must parse as a long, or Long.valueOf throws NumberFormatException
            // inside this runnable.
            long posLong = Long.valueOf(outer.nextPos);
            // Type 100 sets the synced flag on each page and keeps paging until the server returns
            // "-1".
            if (outer.syncType == 100) {
                UserPrefs.getInstance().setSynced(true);
                // Moves the cursor past the stored range. For example, cursor 300 with max 400 and
                // min 100 becomes "100".
                if (posLong <= outer.maxLocalDate
                        && outer.minLocalDate < posLong) {
                    outer.nextPos = "" + outer.minLocalDate;
                }
                outer.handler.sendEmptyMessage(2);
            } else if (outer.syncType == 101) {
                // Type 101 pages only while the cursor is newer than the newest stored record;
                // with max 400, cursor 450 requests another page and cursor 350 finishes.
                if (posLong > outer.maxLocalDate) {
                    outer.handler.sendEmptyMessage(2);
                } else {
                    outer.callback.onSyncFinished();
                }
            } else if (outer.syncType == 102) {
                // Type 102 stops after a single page.
                outer.callback.onSyncFinished();
            }
        }
    }
}
