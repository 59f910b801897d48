/*
 * Receives the latest-room response requested after a chat login. When the room list holds at
 * least one room, the first one is saved and action_room_detail_last is broadcast; a null
 * response, null data or an empty list does nothing.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.RoomDetailLastBean;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.store.RoomDetailStore;

class RoomDetailLastListener implements Response.Listener<RoomDetailLastBean> {

    final ChatLoginCallback chatCallback;

    RoomDetailLastListener(ChatLoginCallback chatLoginCallback) {
        this.chatCallback = chatLoginCallback;
    }

    @Override public void onResponse(RoomDetailLastBean response) {

        if (response != null && response.data != null && response.data.room_list != null
                && !response.data.room_list.isEmpty()) {
            RoomDetailStore.getInstance().save(response.data.room_list.get(0));
            BroadcastSender.getInstance().send(chatCallback.outerListener.loginActivity, "action_room_detail_last");
        }
    }
}
