// Stand-in for the Hyphenate chat SDK's EMGroupManager: the user's groups from the chat relay, leaving a group, group events to the listeners.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups live only in memory and are replaced from the relay by each loadAllGroups; only
 * group_user_removed and group_destroyed events reach the listeners.
 */
public class EMGroupManager {

    private final EMClient client;
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** Listeners are called on the SDK's poll thread. */
    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void reset() {
        listeners.clear();
        groups.clear();
    }

    void clear() {
        groups.clear();
    }

    /** Fetches the user's groups (GET /chat/groups) on an SDK thread; getGroup answers from them. */
    public void loadAllGroups() {
        ChatRelay.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = client.relay("/chat/groups", null);
                    Map<String, EMGroup> fresh = new HashMap<>();
                    JSONArray array = reply.optJSONArray("groups");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null && json.optString("group_id").length() > 0) {
                                EMGroup group = new EMGroup(json);
                                fresh.put(group.id(), group);
                            }
                        }
                    }
                    groups.keySet().retainAll(fresh.keySet());
                    groups.putAll(fresh);
                } catch (HyphenateException e) {
                    Log.w("EMGroupManager", "loading groups failed: " + e.getMessage());
                }
            }
        });
    }

    /** null for a group not (yet) loaded. */
    public EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        client.relay("/chat/groups/leave", ChatRelay.body("group_id", groupId));
        groups.remove(groupId);
        if (client.options().isDeleteMessagesAsExitGroup()) {
            client.chatManager().deleteConversation(groupId, true);
        }
    }

    /** group_* events of the poll. */
    void onRelayEvent(String kind, JSONObject event) {
        boolean removed = "group_user_removed".equals(kind);
        if (!removed && !"group_destroyed".equals(kind)) {
            return;
        }
        String groupId = event.optString("group_id");
        String groupName = event.optString("group_name");
        EMGroup old = groups.remove(groupId);
        if (groupName.length() == 0 && old != null) {
            groupName = old.getGroupName();
        }
        if (client.options().isDeleteMessagesAsExitGroup()) {
            client.chatManager().deleteConversation(groupId, true);
        }
        for (EMGroupChangeListener listener : listeners) {
            if (removed) {
                listener.onUserRemoved(groupId, groupName);
            } else {
                listener.onGroupDestroy(groupId, groupName);
            }
        }
    }
}
