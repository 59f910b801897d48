/*
 * Refreshes the local friend list from the chat server and broadcasts success or failure. A
 * non-empty server list replaces the saved ids, and an empty or null result clears them. The
 * manager's syncing flag stays true for the whole run.
 */
package melmera.sport.lemonrunning.easechat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.receiver.BroadcastSender;

class ContactSyncTask implements Runnable {

        final EaseChatManager owner;

        ContactSyncTask(EaseChatManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.syncing = true;
            try {
                List<String> result = EMClient.getInstance().contactManager().getAllContactsFromServer();
                if (result != null && !result.isEmpty()) {
                    List<Long> result2 = new ArrayList<>();
                    for (String uid : result) {
                        // Every server id must be numeric; a NumberFormatException is not caught
                        // here, so no broadcast is sent, though the finally block still resets the
                        // flag.
                        result2.add(Long.parseLong(uid));
                    }
                    UserPrefs.getInstance().saveFriendList(result2);
                } else {
                    UserPrefs.getInstance().clearFriendList();
                }
                BroadcastSender.getInstance().send(owner.context, "action_friends_info_fetch_success");
            } catch (HyphenateException e) {
                BroadcastSender.getInstance().send(owner.context, "action_friends_info_fetch_fail");
            } finally {
                owner.syncing = false;
            }
        }
    }
