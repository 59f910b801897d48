/*
 * Applies a freshly read conversation list to the message screen on the UI thread, after
 * ConversationLoader hands it over. It updates the unread dot and passes the unread count to the
 * refresh callback. It then either shows the empty view, or hides it and requests any missing user
 * info and, when group rooms are present, the group room data.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.hyphenate.chat.EMConversation;

import java.util.List;

import melmera.sport.lemonrunning.easechat.EaseChatManager;

class ConversationRefresher implements Runnable {

    private final MessageFragment messageFragment;
    /** The list ConversationLoader read last. */
    volatile List<EMConversation> conversations;

    ConversationRefresher(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void run() {
        // Skips all work once the activity is finishing, because the task can still arrive while
        // the screen is closing.
        if (messageFragment.activity.isFinishing()) return;

        messageFragment.adapter.setConversations(conversations);
        messageFragment.updateUnreadDot();
        messageFragment.adapter.notifyDataSetChanged();
        if (messageFragment.refreshListener != null) {
            messageFragment.refreshListener.onIndexSelected(EaseChatManager.getInstance().getUnreadCount());
        }
        // A null list counts as empty.
        if (messageFragment.adapter.getConversations() == null || messageFragment.adapter.getConversations().isEmpty()) {
            messageFragment.showEmptyView();
        } else {
            messageFragment.hideEmptyView();
            List<Long> userIds = messageFragment.adapter.getMissingUserIds();
            messageFragment.loadUserInfo(userIds);
            if (!messageFragment.adapter.getGroupRoomBeans().isEmpty()) {
                messageFragment.loadGroupRooms();
            }
        }

    }

}
