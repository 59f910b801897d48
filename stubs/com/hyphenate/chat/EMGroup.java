// Stand-in for the Hyphenate chat SDK's EMGroup: a chat group as the relay lists it (/chat/groups).
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the id, name and a read-only member list; absent JSON fields become empty.
 */
public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final List<String> members;

    EMGroup(JSONObject json) {
        groupId = json.optString("group_id");
        groupName = json.optString("name");
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("members");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        members = Collections.unmodifiableList(list);
    }

    String id() {
        return groupId;
    }

    public List<String> getMembers() {
        return members;
    }

    public String getGroupName() {
        return groupName;
    }
}
