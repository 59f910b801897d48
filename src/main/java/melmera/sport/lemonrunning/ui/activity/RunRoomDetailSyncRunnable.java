/*
 * Runnable that stores the activity's roomDetail in RoomDetailStore by calling save. The value
 * used is whatever the field holds when it runs.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.store.RoomDetailStore;

class RunRoomDetailSyncRunnable implements Runnable {

    final RunRoomDetailActivity activity;

    RunRoomDetailSyncRunnable(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RoomDetailStore.getInstance().save(activity.roomDetail);
    }
}
