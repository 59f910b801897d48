/*
 * Notifications from RecordCommitter, relayed by CommitHandler for message codes 0 and 1.
 */
package melmera.task;

public interface CommitCallback {
    void onRecordsReady();

    void onAllCommitted();
}
