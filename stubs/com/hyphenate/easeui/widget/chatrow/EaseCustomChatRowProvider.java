// Stand-in for EaseUI's EaseCustomChatRowProvider: lets the app supply the chat list's rows.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    /** null: the chat list shows its own plain row for the message. */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
