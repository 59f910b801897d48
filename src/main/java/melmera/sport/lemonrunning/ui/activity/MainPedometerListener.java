package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.easechat.EaseChatManager;

/**
 * Forwards chat and room events to the main activity's fragments; every handler skips a fragment
 * that is still null.
 */
class MainPedometerListener extends RunRoomListener {
    final MainActivity activity;

    MainPedometerListener(MainActivity activitx) {
        activity = activitx;
    }

    /**
     * The unread count is read fresh from the chat manager each time, not passed in.
     */
    @Override
    public void onUnreadCountChanged() {
        activity.updateUnreadCount(EaseChatManager.getInstance().getUnreadMessageCount());
    }

    @Override
    public void onConversationChanged() {
        // Only conversation-list changes are skipped once the activity is finishing; the other
        // handlers have no such check.
        if (!activity.isFinishing()) {
            if (activity.messageFragment != null) {
                activity.messageFragment.refreshConversationList(activity);
            }
        }
    }

    @Override
    public void onGroupChanged() {
        if (activity.messageFragment != null) {
            activity.messageFragment.refreshConversationList(activity);
        }
    }

    /**
     * inviteCode selects the single conversation to refresh, not the whole list.
     */
    @Override
    public void onMessageReceived(String inviteCode) {
        if (activity.messageFragment != null) {
            activity.messageFragment.refreshConversation(inviteCode);
        }
    }

    @Override
    public void onRoomInvited(String inviteCode, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    @Override
    public void onRoomJoined(String inviteCode, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    @Override
    public void onRoomQuit(String inviteCode, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    @Override
    public void onRoomDismissed(String inviteCode, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    @Override
    public void onChatDisconnected() {
        if (activity.messageFragment != null) {
            activity.messageFragment.showDisconnected();
        }
    }

    @Override
    public void onChatConnected() {
        if (activity.messageFragment != null) {
            activity.messageFragment.hideDisconnected();
        }
    }

    @Override
    public void onRoomListChanged() {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    /**
     * An invitation touches both tabs: the conversation for its code and the room list.
     */
    @Override
    public void onInvitationReceived(String inviteCode) {
        if (activity.messageFragment != null) {
            activity.messageFragment.refreshConversation(inviteCode);
        }
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    @Override
    public void onRoomChanged(long code) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRooms();
        }
    }

    @Override
    public void onRunStateChanged() {
        if (activity.homeFragment != null) {
            activity.homeFragment.refreshRunState();
        }
    }

    @Override
    public void onContactChanged() {
        if (activity.messageFragment != null) {
            activity.messageFragment.refreshConversationList(activity);
        }
    }
}
