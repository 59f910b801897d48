/*
 * Opens the tapped conversation and clears its unread state. A group chat opens the run room
 * screen, keyed by room id when a stored room detail for this chat and user has one, and by group
 * id otherwise. A one-to-one chat opens the chat screen with the peer's id. After either, or after
 * any other conversation type, all of the conversation's messages are marked read, the list is
 * redrawn and the unread listener is told.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMConversation;

import melmera.been.RoomDetail;
import melmera.store.RoomDetailStore;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.activity.ChatActivity;
import melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivity;
import melmera.sport.lemonrunning.util.ActivityNavigator;

/**
 * 会话列表监听器
 */

class ConversationItemClickListener implements AdapterView.OnItemClickListener {

    private final MessageFragment messageFragment;

    ConversationItemClickListener(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras = new Bundle();
        // List positions are one ahead of adapter indexes, so position 1 reads item 0. The
        // conversation's user name must parse as a long, or this throws NumberFormatException.
        long itemId = Long.parseLong(((EMConversation) messageFragment.adapter.getItem(position - 1)).getUserName());
        if (((EMConversation) messageFragment.adapter.getItem(position - 1)).getType() == EMConversation.EMConversationType.GroupChat) {
            RoomDetail roomDetail = RoomDetailStore.getInstance().findByChatRoomAndUser(String.valueOf(itemId), UserPrefs.getInstance().getUserId());
            long roomId;
            // A missing room detail and a stored room id of 0 both fall through to the group id
            // extra below.
            roomId = roomDetail == null ? 0 : roomDetail.getRoom_id();
            extras.putInt("KEY_FINISH_BACK", 0);
            if (roomId != 0) {
                extras.putLong("KEY_ROOM_ID", roomId);
            } else {
                extras.putString("KEY_GROUP_ID", String.valueOf(itemId));
            }
            ActivityNavigator.getInstance().navigate(messageFragment.getActivity(), RunRoomDetailActivity.class, extras, false);
        } else if (((EMConversation) messageFragment.adapter.getItem(position - 1)).getType() == EMConversation.EMConversationType.Chat) {
            // One-to-one chats pass the parsed user name as the peer's user id.
            extras.putLong("intent_user_id", itemId);
            ActivityNavigator.getInstance().navigate(messageFragment.getActivity(), ChatActivity.class, extras, false);
        }
        ((EMConversation) messageFragment.adapter.getItem(position - 1)).markAllMessagesAsRead();
        // The adapter is redrawn only after the read mark, so the row reflects the cleared unread
        // state.
        messageFragment.adapter.notifyDataSetChanged();
        messageFragment.unreadListener.onEmpty();

    }

}
