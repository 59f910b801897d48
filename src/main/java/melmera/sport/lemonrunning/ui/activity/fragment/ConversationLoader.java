package melmera.sport.lemonrunning.ui.activity.fragment;

import com.hyphenate.chat.EMConversation;

import java.util.List;

class ConversationLoader implements Runnable {

    private final MessageFragment messageFragment;

    ConversationLoader(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    /**
     * Conversations are set on the adapter before reloadTask is posted to the UI thread, so the
     * reload sees the new list.
     */
    @Override
    public void run() {
        List<EMConversation> conversationList = messageFragment.getConversations();
        messageFragment.adapter.setConversations(conversationList);
        messageFragment.getActivity().runOnUiThread(messageFragment.reloadTask);
    }

}
