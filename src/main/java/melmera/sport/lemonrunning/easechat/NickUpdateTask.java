/*
 * Sends a new nickname for the current user to the chat SDK; updateNickname hands it to the task
 * executor instead of calling the SDK directly.
 */
package melmera.sport.lemonrunning.easechat;

import com.hyphenate.chat.EMClient;

class NickUpdateTask implements Runnable {

        final EaseChatManager owner;
        final String nickname;

        NickUpdateTask(EaseChatManager owner, String nickname) {
            this.owner = owner;
            this.nickname = nickname;
        }

        @Override
        public void run() {
            EMClient.getInstance().updateCurrentUserNick(nickname);
        }
    }
