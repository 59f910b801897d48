/*
 * Runnable that writes the activity's roomDetail to RoomDetailStore through update. The field is
 * read when the runnable runs, not when it is built.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.store.RoomDetailStore;

class RunRoomDetailDeleteRunnable implements Runnable {

    final RunRoomDetailActivity activity;

    RunRoomDetailDeleteRunnable(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RoomDetailStore.getInstance().update(activity.roomDetail);
    }
}
