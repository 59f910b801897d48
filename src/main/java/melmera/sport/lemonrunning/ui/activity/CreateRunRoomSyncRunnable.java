/*
 * After a room is created, this writes to SettingsStore with the reply's chat_room_id as the key
 * and room_id as the value. The listener field is kept along with the reply.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.model.CreateRunRoomBeen;
import melmera.sport.lemonrunning.util.SettingsStore;

class CreateRunRoomSyncRunnable implements Runnable {

    final CreateRunRoomResponseListener listener;
    final CreateRunRoomBeen been;

    CreateRunRoomSyncRunnable(CreateRunRoomResponseListener listener, CreateRunRoomBeen been) {
        this.listener = listener;
        this.been = been;
    }

    @Override
    public void run() {
        SettingsStore.getInstance().putLong(been.data.chat_room_id, been.data.room_id);
    }
}
