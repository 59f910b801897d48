package melmera.sport.lemonrunning.ui.activity;

/**
 * Runnable that calls the activity's loadRecords when run.
 */
class HistoryRecordRefreshTask implements Runnable {

    final HistoryRecordListActivity activity;

    HistoryRecordRefreshTask(HistoryRecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadRecords();
    }
}
