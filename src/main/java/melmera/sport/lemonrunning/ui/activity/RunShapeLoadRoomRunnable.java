/*
 * Looks up the stored active room detail for the logged-in user. When one is found, it records the
 * room id on the activity and sends empty message 1 to handler6.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.store.RoomDetailStore;

class RunShapeLoadRoomRunnable implements Runnable {

    final RunShapeActivity activity;

    RunShapeLoadRoomRunnable(RunShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.roomDetail = RoomDetailStore.getInstance().findActiveByUser(UserPrefs.getInstance().getUserId());
        // With no active room, roomDetail becomes null, roomId keeps its old value, and no message
        // is sent.
        if (activity.roomDetail != null) {
            activity.roomId = activity.roomDetail.getRoom_id();
            activity.handler6.sendEmptyMessage(1);
        }
    }
}
