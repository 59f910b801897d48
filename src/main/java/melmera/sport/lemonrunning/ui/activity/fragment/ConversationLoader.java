package melmera.sport.lemonrunning.ui.activity.fragment;

import android.app.Activity;

import com.hyphenate.chat.EMConversation;

import java.util.List;

class ConversationLoader implements Runnable {

    private final MessageFragment messageFragment;

    ConversationLoader(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    /**
     * The conversations are handed to reloadTask, which sets them on the adapter on the UI thread:
     * a list view whose adapter changes on another thread throws at its next layout.
     */
    @Override
    public void run() {
        List<EMConversation> conversationList = messageFragment.getConversations();
        ((ConversationRefresher) messageFragment.reloadTask).conversations = conversationList;
        Activity activity = messageFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(messageFragment.reloadTask);
        }
    }

}
