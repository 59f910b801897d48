// Stand-in for EaseUI's EaseChatFragment: a chat screen with a message list and an input bar, for a user or a group.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.R;

/**
 * Arguments: "chatType" (EaseConstant.CHATTYPE_SINGLE or CHATTYPE_GROUP) and "userId" (the other
 * user's id or the group id).
 */
public class EaseChatFragment extends Fragment {

    protected int chatType;
    protected String toChatUsername;
    protected EaseChatPrimaryMenuBase inputMenu;

    private EaseChatFragmentHelper chatFragmentHelper;
    private EMConversation conversation;
    private View titleBar;
    private TextView titleView;
    private ListView listView;
    private MessageAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMMessageListener messageListener = new ConversationListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        chatType = args == null ? EaseConstant.CHATTYPE_SINGLE
                : args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args == null ? null : args.getString(EaseConstant.EXTRA_USER_ID);
        initView();
        setUpView();
    }

    private void initView() {
        View root = getView();
        titleBar = root.findViewById(R.id.ease_title_bar);
        titleView = (TextView) root.findViewById(R.id.ease_title_text);
        root.findViewById(R.id.ease_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        listView = (ListView) root.findViewById(R.id.ease_message_list);
        inputMenu = (EaseChatPrimaryMenuBase) root.findViewById(R.id.ease_input_menu);
        registerExtendMenuItem();
        inputMenu.setChatPrimaryMenuListener(new InputListener());
    }

    /** Subclasses add their own input menus here; the stand-in brings none of its own. */
    protected void registerExtendMenuItem() {
    }

    /** Opens the conversation and shows its messages; messages arriving for it are shown too. */
    protected void setUpView() {
        boolean group = chatType == EaseConstant.CHATTYPE_GROUP;
        EMGroup emGroup = group ? EMClient.getInstance().groupManager().getGroup(toChatUsername) : null;
        titleView.setText(emGroup != null ? emGroup.getGroupName() : toChatUsername);
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        adapter.refreshSelectLast();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            conversation.markAllMessagesAsRead();
            adapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        sendMessage(message);
    }

    /** The helper may add attributes first; the message then shows in the list while it goes out. */
    protected void sendMessage(EMMessage message) {
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        adapter.refreshSelectLast();
    }

    private final class InputListener implements EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener {

        @Override
        public void onSendBtnClicked(String content) {
            sendTextMessage(content);
        }

        /** The stand-in has no emoticon panel to open. */
        @Override
        public void onToggleEmojiconClicked() {
        }

        @Override
        public void onEditTextClicked() {
            adapter.selectLast();
        }
    }

    /** Called on the SDK's thread: redraws on the main thread when this conversation got messages. */
    private final class ConversationListener implements EMMessageListener {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
                if (id.equals(toChatUsername)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && adapter != null) {
                                if (isResumed()) {
                                    conversation.markAllMessagesAsRead();
                                }
                                adapter.refreshSelectLast();
                            }
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        /**
         * Empty in this stub, as are the delivery-ack and message-changed callbacks below;
         * EaseUI's chat fragment refreshes its message list on each of these three events.
         */
        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    }

    /**
     * The conversation's messages, oldest first. Rows come from the helper's row provider; a
     * message it has no row for gets a plain text row.
     */
    private final class MessageAdapter extends BaseAdapter {

        private List<EMMessage> messages = new ArrayList<>();

        void refresh() {
            // This stub shows whatever getAllMessages holds; EaseUI's chat list loads earlier
            // messages from the database in pages when the user pulls down, which this stub lacks.
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        void refreshSelectLast() {
            refresh();
            selectLast();
        }

        void selectLast() {
            if (!messages.isEmpty()) {
                listView.setSelection(messages.size() - 1);
            }
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            EaseCustomChatRowProvider provider = chatFragmentHelper == null ? null
                    : chatFragmentHelper.onSetCustomChatRowProvider();
            EaseChatRow row = provider == null ? null : provider.getCustomChatRow(message, position, this);
            if (row != null) {
                row.setUpView(chatFragmentHelper);
                return row;
            }
            // Messages that are not text get an empty row here, since the digest is empty for
            // them; EaseUI has its own rows for images, voice, files and other kinds.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ease_row_text, parent, false);
            TextView nameView = (TextView) view.findViewById(R.id.ease_row_name);
            TextView textView = (TextView) view.findViewById(R.id.ease_row_content);
            nameView.setText(message.getFrom());
            textView.setText(EaseSmileUtils.getSmiledText(getActivity(), EaseCommonUtils.getMessageDigest(message, getActivity())),
                    TextView.BufferType.SPANNABLE);
            return view;
        }
    }

    /** What the chat screen leaves to its host. */
    public interface EaseChatFragmentHelper {

        /** Before a message is sent: add attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The title was clicked. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** true: handled, the row does nothing more. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        /** The provider of the list's rows, or null for the plain rows. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
