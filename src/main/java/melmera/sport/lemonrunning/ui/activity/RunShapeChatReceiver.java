/*
 * Listens for run-room start notices for RunShapeActivity. The 30 and 5 variants both call
 * subscribeRoomUpdates and ignore the room id and user id.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.receiver.RunRoomListener;

class RunShapeChatReceiver extends RunRoomListener {

    final RunShapeActivity activity;

    RunShapeChatReceiver(RunShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRunRoomStart30(String roomId, long userId) {
        activity.subscribeRoomUpdates();
    }

    @Override
    public void onRunRoomStart5(String roomId, long userId) {
        activity.subscribeRoomUpdates();
    }
}
