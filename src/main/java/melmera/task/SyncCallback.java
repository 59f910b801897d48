/*
 * Outcomes of a RecordSyncer run, each reported once no further page is requested.
 */
package melmera.task;

public interface SyncCallback {
    void onSyncFinished();

    void onSyncError();

    void onLocalSynced();

    void onSyncSkipped();
}
