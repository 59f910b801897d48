// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations in memory, sending through the chat relay, received messages to the listeners.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** The conversations of each user logged in during this run, by conversation id. */
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    /** The logged-in user's; changes to it are made while holding its lock, as callers read it so. */
    private Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Listeners are called on the SDK's poll thread. */
    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Makes the logged-in user's conversations the ones getAllConversations returns. */
    public void loadAllConversations() {
        switchUser(client.getCurrentUser());
    }

    synchronized void switchUser(String user) {
        if (user == null) {
            conversations = new HashMap<>();
            return;
        }
        Map<String, EMConversation> map = conversationsByUser.get(user);
        if (map == null) {
            map = new HashMap<>();
            conversationsByUser.put(user, map);
        }
        conversations = map;
    }

    synchronized void reset() {
        listeners.clear();
        conversationsByUser.clear();
        conversations = new HashMap<>();
    }

    /** The live map of conversations by id: synchronize on it while iterating. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            EMConversation conversation = map.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                map.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * Conversations live in memory only, so their messages go with them whatever deleteMessages
     * says. Returns whether there was such a conversation.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            return map.remove(id) != null;
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        Map<String, EMConversation> map = getAllConversations();
        synchronized (map) {
            for (EMConversation conversation : map.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /**
     * Marks a received message of the chat with `to` as acked (read), when the options ask for
     * acks. The relay carries no read receipts, so the mark stays on this side.
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (!client.isLoggedInBefore()) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in to the chat server");
        }
        if (!client.options().getRequireAck()) {
            return;
        }
        EMConversation conversation = getConversation(to, EMConversation.EMConversationType.Chat, false);
        EMMessage message = conversation == null ? null : conversation.findMessage(messageId);
        if (message != null) {
            message.setAcked(true);
        }
    }

    /** Messages carrying the attribute em_ignore_notification=true ask for no notification. */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * Adds the message to its conversation and sends it on an SDK thread (POST /chat/send). Its
     * status goes INPROGRESS, then SUCCESS (with the relay's time) or FAIL; the message's status
     * callback is told.
     */
    public void sendMessage(final EMMessage message) {
        getConversation(message.getTo(), EMConversation.typeOf(message.getChatType()), true).addMessage(message, false);
        message.markInProgress();
        ChatRelay.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = client.relay("/chat/send", message.toRelay());
                    message.setMsgTime(reply.optLong("time", message.getMsgTime()));
                    message.markSent();
                } catch (HyphenateException e) {
                    message.markFailed(e.getErrorCode(), e.getMessage());
                } catch (JSONException e) {
                    message.markFailed(EMError.GENERAL_ERROR, e.getMessage());
                }
            }
        });
    }

    /**
     * Received messages go to their conversations as unread (a chat's is the sender's, a group's
     * the group's), then to the listeners; command messages only to the listeners.
     */
    void onMessages(List<EMMessage> received, List<EMMessage> commands) {
        if (!received.isEmpty()) {
            boolean unknownGroup = false;
            for (EMMessage message : received) {
                boolean single = message.getChatType() == EMMessage.ChatType.Chat;
                String id = single ? message.getFrom() : message.getTo();
                getConversation(id, EMConversation.typeOf(message.getChatType()), true).addMessage(message, true);
                if (!single && client.groupManager().getGroup(id) == null) {
                    unknownGroup = true;
                }
            }
            if (unknownGroup) {
                client.groupManager().loadAllGroups();
            }
            List<EMMessage> batch = new ArrayList<>(received);
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(batch);
            }
        }
        if (!commands.isEmpty()) {
            List<EMMessage> batch = new ArrayList<>(commands);
            for (EMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(batch);
            }
        }
    }
}
