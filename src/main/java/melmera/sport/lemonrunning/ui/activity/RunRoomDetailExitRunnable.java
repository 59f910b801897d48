/*
 * Runnable that removes local data for the room. It deletes the chat conversation for the detail's
 * chat room id, then deletes the stored detail whose id is the activity's roomId.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.store.RoomDetailStore;

class RunRoomDetailExitRunnable implements Runnable {

    final RunRoomDetailActivity activity;

    RunRoomDetailExitRunnable(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EaseChatManager.getInstance().deleteConversation(activity.roomDetail.getChat_room_id());
        RoomDetailStore.getInstance().deleteById(activity.roomId);
    }
}
