/*
 * Runnable that deletes the RoomDetailStore entry keyed by the current roomDetail's room id. The
 * id is read when the runnable runs.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.store.RoomDetailStore;

class RunRoomDetailLoadByIdRunnable implements Runnable {

    final RunRoomDetailActivity activity;

    RunRoomDetailLoadByIdRunnable(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RoomDetailStore.getInstance().deleteById(activity.roomDetail.getRoom_id());
    }
}
