/*
 * Pages through the server's run history and saves records not yet stored locally. startSync runs
 * HistoryLoader to read the stored date range, then message 0 calls syncNext, which picks the
 * first cursor from syncType and the saved preferences. Each page passes through requestHistory,
 * HistoryListener, message 3 and HistorySaver, which posts message 2 for the page at nextPos or
 * calls the callback. The helpers share this singleton's package fields such as nextPos and
 * records.
 */
package melmera.task;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomRecordHistoryRequest;
import melmera.sport.lemonrunning.model.RoomRecordHistoryBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

public class RecordSyncer {
    private final String tag = "SyncRecordWrapper";
    private final int MSG_SYNC_STEP = 0, MSG_REQUEST_PAGE = 2, MSG_PROCESS_PAGE = 3;
    /**
     * Filled by HistoryLoader; minLocalDate is the resume cursor, and together they bound the
     * range HistorySaver skips.
     */
    long minLocalDate, maxLocalDate;

    /**
     * -1 means unset and is rejected by startSync; syncNext acts only on 100, 101 and 102.
     */
    int syncType = -1;
    SyncCallback callback;
    /**
     * Empty for the first request of a fresh sync, and "-1" once the server has no more pages.
     */
    String nextPos = "";
    String order = "desc";
    List<RoomRecordHistoryBeen.RoomRecord> records;
    Handler handler = new SyncHandler(this);
    /**
     * Used only by showLoadingDialog, so it must be set before that call.
     */
    private Activity activity;
    private static RecordSyncer instance = new RecordSyncer();

    private RecordSyncer() {
    }

    public synchronized static RecordSyncer getInstance() {
        if (instance == null) {
            instance = new RecordSyncer();
        }
        return instance;
    }

    final void requestHistory(String nextPos, String order) {
        RoomRecordHistoryRequest historyRequest = new RoomRecordHistoryRequest(nextPos, order);
        RequestManager.getInstance().executeRequest(tag, historyRequest,
                RoomRecordHistoryBeen.class,
                new HistoryListener(this),
                new HistoryErrorListener(this));
    }

    void processRecords(List<RoomRecordHistoryBeen.RoomRecord> records) {
        HistorySaver saver = new HistorySaver(this, records);
        TaskExecutor.getInstance().execute(saver);
    }

    final void syncNext() {
        // Type 100 fetches from the start until the synced flag is set, then resumes from
        // minLocalDate until the start position is "-1"; minLocalDate 100 gives nextPos "100".
        if (syncType == 100) {
            if (!UserPrefs.getInstance().isSynced()) {
                nextPos = "";
                requestHistory(nextPos, order);
            } else if (!"-1".equals(UserPrefs.getInstance().getStartPos())) {
                nextPos = "" + minLocalDate;
                requestHistory(nextPos, order);
            } else if (UserPrefs.getInstance().isSynced() && "-1".equals(UserPrefs.getInstance().getStartPos())) {
                callback.onSyncFinished();
            }
        } else if (syncType == 101) {
            if (!UserPrefs.getInstance().isSynced()) {
                nextPos = "";
                requestHistory(nextPos, order);
            } else {
                callback.onLocalSynced();
            }
        } else if (syncType == 102) {
            if (!"-1".equals(UserPrefs.getInstance().getStartPos())) {
                nextPos = "" + minLocalDate;
                requestHistory(nextPos, order);
            } else {
                callback.onSyncSkipped();
            }
        }
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    public int getSyncType() {
        return syncType;
    }

    public void showLoadingDialog() {
        IconTipDialog.showTip(activity, R.string.loading, false);
    }

    public long getMinLocalDate() {
        return minLocalDate;
    }

    public void hideLoadingDialog() {
        IconTipDialog.dismissCurrent();
    }

    public void startSync() {
        if (callback == null || syncType == -1) {
            throw new IllegalArgumentException("callback is null or syncType == -1");
        }
        HistoryLoader historyLoader = new HistoryLoader(this);
        TaskExecutor.getInstance().execute(historyLoader);
    }
}
