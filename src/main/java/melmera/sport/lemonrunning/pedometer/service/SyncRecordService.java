/*
 * Runs a background record sync when started. onStartCommand registers the service as the callback
 * of RecordSyncer and RecordCommitter, sets sync type 100 and starts the sync. The callbacks turn
 * readiness, commit, finish and error events into MSG_COMMIT_DONE or MSG_SYNC_DONE messages for
 * SyncRecordHandler. Binding is not supported.
 */
package melmera.sport.lemonrunning.pedometer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import melmera.sport.lemonrunning.api.RequestManager;
import melmera.task.CommitCallback;
import melmera.task.RecordCommitter;
import melmera.task.RecordSyncer;
import melmera.task.SyncCallback;

public class SyncRecordService extends Service implements CommitCallback, SyncCallback {
    private final int MSG_COMMIT_DONE = 10;
    private final int MSG_SYNC_DONE = 11;
    private Handler handler = new SyncRecordHandler(this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged "SyncRecordService" so none finish after the service is gone.
        RequestManager.getInstance().cancelRequests("SyncRecordService");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Callbacks are set before startSync so events raised early are not missed.
        RecordSyncer.getInstance().setCallback(this);
        RecordSyncer.getInstance().setSyncType(100);
        RecordCommitter.getInstance().setCallback(this);
        RecordSyncer.getInstance().startSync();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRecordsReady() {
        handler.sendEmptyMessage(MSG_COMMIT_DONE);
    }

    @Override
    public void onLocalSynced() {

    }

    @Override
    public void onAllCommitted() {
        handler.sendEmptyMessage(MSG_COMMIT_DONE);
    }

    @Override
    public void onSyncFinished() {
        handler.sendEmptyMessage(MSG_SYNC_DONE);
    }

    @Override
    public void onSyncError() {
        // An error sends the same message as a finished sync.
        handler.sendEmptyMessage(MSG_SYNC_DONE);
    }

    @Override
    public void onSyncSkipped() {

    }
}
