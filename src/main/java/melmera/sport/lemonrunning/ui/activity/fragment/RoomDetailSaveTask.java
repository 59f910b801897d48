/*
 * Writes a fetched room detail into the room detail store on the task executor.
 * ConversationItemClickListener's findByChatRoomAndUser lookup reads from that same store.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import melmera.store.RoomDetailStore;
import melmera.sport.lemonrunning.model.RoomDetailBeen;

class RoomDetailSaveTask implements Runnable {

    final RoomDetailResponseListener roomResponseListener;

    final RoomDetailBeen been;

    RoomDetailSaveTask(RoomDetailResponseListener roomResponseListener, RoomDetailBeen been) {
        this.roomResponseListener = roomResponseListener;
        this.been = been;
    }

    @Override
    public void run() {
        RoomDetailStore.getInstance().save(been.data);
    }

}
