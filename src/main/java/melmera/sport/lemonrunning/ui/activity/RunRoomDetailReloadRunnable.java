/*
 * Runnable that saves the activity's current roomDetail through RoomDetailStore.save. The field is
 * read at run time, not at construction.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.store.RoomDetailStore;

class RunRoomDetailReloadRunnable implements Runnable {

    final RunRoomDetailActivity activity;

    RunRoomDetailReloadRunnable(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RoomDetailStore.getInstance().save(activity.roomDetail);
    }
}
