// Stand-in for EaseUI's EaseAtMessageHelper: whether a group holds an unread message that mentions the user.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Unlike EaseUI, which answers from a stored list of groups that mentioned the user, this stub
 * scans the conversation's unread messages for the mention attribute each time it is called.
 */
public class EaseAtMessageHelper {

    /** The attribute listing the mentioned user ids (a JSON array), or "ALL". */
    private static final String ATTR_AT_LIST = "em_at_list";

    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public boolean hasAtMeMsg(String groupId) {
        String me = EMClient.getInstance().getCurrentUser();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(groupId, EMConversation.EMConversationType.GroupChat, false);
        if (me == null || conversation == null) {
            return false;
        }
        List<EMMessage> messages = conversation.getAllMessages();
        int unread = Math.min(conversation.getUnreadMsgCount(), messages.size());
        for (int i = messages.size() - unread; i < messages.size(); i++) {
            String atList = messages.get(i).getStringAttribute(ATTR_AT_LIST, null);
            if (atList == null) {
                continue;
            }
            if ("ALL".equalsIgnoreCase(atList)) {
                return true;
            }
            try {
                JSONArray ids = new JSONArray(atList);
                for (int j = 0; j < ids.length(); j++) {
                    if (me.equals(ids.optString(j))) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                // not a list of ids
            }
        }
        return false;
    }
}
