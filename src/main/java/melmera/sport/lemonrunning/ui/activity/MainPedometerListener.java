/*
 * Forwards run-room, chat-connection and contact events to MainActivity and its two fragments.
 * Message-side events (received or sent messages, contact deletion, room deletion, connection
 * state) go to messageFragment. Room lifecycle events (add, the countdown starts, start run, last
 * detail, leaving) call homeFragment.refresh, and history requests call refreshRecords. Each
 * fragment call is guarded by a null check on the activity's field, so an event that arrives
 * before that fragment exists is dropped, not queued.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.easechat.EaseChatManager;

class MainPedometerListener extends RunRoomListener {
    final MainActivity activity;

    MainPedometerListener(MainActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onFriendsContactInvited() {
        // The activity receives the current chat unread count whenever a contact invitation
        // arrives.
        activity.onIndexSelected(EaseChatManager.getInstance().getUnreadCount());
    }

    @Override
    public void onMessageReceived() {
        // Only this handler checks isFinishing; the others reach the fragments without that check.
        if (!activity.isFinishing()) {
            if (activity.messageFragment != null) {
                // Calling setRefreshListener again with the activity is how received messages,
                // sent messages and contact deletions reach the message list here.
                activity.messageFragment.setRefreshListener(activity);
            }
        }
    }

    @Override
    public void onMessageSend() {
        if (activity.messageFragment != null) {
            activity.messageFragment.setRefreshListener(activity);
        }
    }

    /**
     * groupId selects the single conversation to remove, not the whole list.
     */
    @Override
    public void onRunRoomDeleted(String groupId) {
        if (activity.messageFragment != null) {
            activity.messageFragment.removeConversation(groupId);
        }
    }

    @Override
    public void onRunRoomAdd(String groupId, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    @Override
    public void onRunRoomStart30(String groupId, long roomId) {
        // The 30 and 5 variants behave exactly like onRunRoomStart; groupId and roomId are not
        // used by any of them.
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    @Override
    public void onRunRoomStart5(String groupId, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    @Override
    public void onRunRoomStart(String groupId, long roomId) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    @Override
    public void onEaseDisconnected() {
        if (activity.messageFragment != null) {
            // showNetworkTip and hideNetworkTip are the pair driven by the chat connection
            // dropping and coming back.
            activity.messageFragment.showNetworkTip();
        }
    }

    @Override
    public void onEaseConnected() {
        if (activity.messageFragment != null) {
            activity.messageFragment.hideNetworkTip();
        }
    }

    @Override
    public void onRoomDetailLast() {
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    /**
     * Leaving a room touches both tabs: the conversation for its group and the room countdown.
     */
    @Override
    public void onRunRoomOut(String groupId) {
        if (activity.messageFragment != null) {
            activity.messageFragment.removeConversation(groupId);
        }
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    @Override
    public void onRunRoomStartRun(long id) {
        if (activity.homeFragment != null) {
            activity.homeFragment.refresh();
        }
    }

    @Override
    public void onRequestHistoryRecord() {
        if (activity.homeFragment != null) {
            // History requests reload only the records, not the whole home fragment.
            activity.homeFragment.refreshRecords();
        }
    }

    @Override
    public void onFriendsContactDeleted() {
        if (activity.messageFragment != null) {
            activity.messageFragment.setRefreshListener(activity);
        }
    }
}
