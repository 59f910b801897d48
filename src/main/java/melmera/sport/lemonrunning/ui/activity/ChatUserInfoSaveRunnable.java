/*
 * Saves the chat activity's user to ContactsStore, reading activity.user when it runs rather than
 * when it is created.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.store.ContactsStore;

class ChatUserInfoSaveRunnable implements Runnable {

    final ChatUserInfoResponseListener callback;

    ChatUserInfoSaveRunnable(ChatUserInfoResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ContactsStore.getInstance().saveUserInfo(callback.activity.user);
    }
}
