// Stand-in for the Hyphenate chat SDK's EMMessage: a text or command message with its attributes, direction and status.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Only text and command messages exist, unlike the SDK's many body types. Outgoing ones come from
 * createTxtSendMessage and incoming ones from fromRelay during the poll. toRelay builds the send
 * body, and success or failure is passed to the status callback.
 */
public class EMMessage {

    public enum Type { TXT, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private String msgId;
    private String from;
    private String to;
    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private long msgTime;
    private volatile Status status;
    private volatile boolean acked;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private volatile EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /**
     * A text message from the logged-in user to a user (or, after setChatType, a group), ready for
     * EMChatManager.sendMessage.
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.msgId = UUID.randomUUID().toString();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        message.status = Status.CREATE;
        return message;
    }

    /**
     * A message delivered by the relay's poll ("message" event). Returns null for types this
     * client does not know.
     */
    static EMMessage fromRelay(JSONObject json) {
        Type type;
        try {
            type = Type.valueOf(json.optString("type", "TXT"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.msgId = json.optString("msg_id");
        message.from = json.optString("from");
        message.to = json.optString("to");
        try {
            message.chatType = ChatType.valueOf(json.optString("chat_type", "Chat"));
        } catch (IllegalArgumentException e) {
            message.chatType = ChatType.Chat;
        }
        message.body = type == Type.CMD ? new EMCmdMessageBody(json.optString("action"))
                : new EMTextMessageBody(json.optString("text"));
        message.msgTime = json.optLong("time", System.currentTimeMillis());
        message.status = Status.SUCCESS;
        JSONObject attrs = json.optJSONObject("attributes");
        if (attrs != null) {
            Iterator<String> keys = attrs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                message.attributes.put(key, attrs.opt(key));
            }
        }
        return message;
    }

    /** The body of POST /chat/send for this message. */
    JSONObject toRelay() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msg_id", msgId);
        json.put("to", to);
        json.put("chat_type", chatType.name());
        json.put("type", type.name());
        if (body instanceof EMTextMessageBody) {
            json.put("text", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMCmdMessageBody) {
            json.put("action", ((EMCmdMessageBody) body).action());
        }
        JSONObject attrs = new JSONObject();
        synchronized (attributes) {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                attrs.put(entry.getKey(), entry.getValue());
            }
        }
        json.put("attributes", attrs);
        return json;
    }

    public String getMsgId() {
        return msgId;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status status() {
        return status;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    /**
     * Only a JSONObject value can be set here, unlike the SDK, which also takes strings, booleans,
     * numbers and arrays; values read from the relay may still be of those kinds.
     */
    public void setAttribute(String attribute, JSONObject value) {
        synchronized (attributes) {
            attributes.put(attribute, value);
        }
    }

    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /** The attribute as text (a JSON object or array as its JSON text), or defaultValue when absent. */
    public String getStringAttribute(String attribute, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(attribute);
        }
        if (value == null || value == JSONObject.NULL) {
            return defaultValue;
        }
        return value instanceof JSONArray || value instanceof JSONObject || value instanceof String
                ? value.toString() : String.valueOf(value);
    }

    /** Told when a message being sent succeeds or fails. */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    void markInProgress() {
        status = Status.INPROGRESS;
    }

    void markSent() {
        status = Status.SUCCESS;
        EMCallBack callback = statusCallback;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    void markFailed(int code, String error) {
        status = Status.FAIL;
        EMCallBack callback = statusCallback;
        if (callback != null) {
            callback.onError(code, error);
        }
    }
}
