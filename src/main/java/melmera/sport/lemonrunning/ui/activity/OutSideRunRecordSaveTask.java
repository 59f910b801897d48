package melmera.sport.lemonrunning.ui.activity;

import melmera.store.RunRecordStore;

class OutSideRunRecordSaveTask implements Runnable {
    final OutSideRunRecordActivity activity;

    OutSideRunRecordSaveTask(OutSideRunRecordActivity activitx) {
        activity = activitx;
    }

    /**
     * Persists runRecord as the activity currently holds it, including any fetched points.
     */
    @Override
    public void run() {
        RunRecordStore.getInstance().update(activity.runRecord);
    }
}
