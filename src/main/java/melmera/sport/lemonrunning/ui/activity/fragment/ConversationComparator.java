/*
 * Orders conversation pairs by their Long key, with larger keys first.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.util.Pair;

import com.hyphenate.chat.EMConversation;

import java.util.Comparator;

class ConversationComparator implements Comparator {

    private final MessageFragment messageFragment;

    ConversationComparator(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    public int compareConversations(Pair<Long, EMConversation> conversation1, Pair<Long, EMConversation> conversation2) {
        // The identity check is a shortcut; equals covers distinct Long objects that hold the same
        // value.
        if (conversation1.first == conversation2.first || conversation1.first.equals(conversation2.first)) {
            return 0;
        } else if (conversation2.first > conversation1.first) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareConversations((Pair<Long, EMConversation>) o1, (Pair<Long, EMConversation>) o2);
    }

}
