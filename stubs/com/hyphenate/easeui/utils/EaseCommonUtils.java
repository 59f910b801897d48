// Stand-in for EaseUI's EaseCommonUtils: the one-line digest of a message for lists and notifications.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    /** A text message's text; other kinds have nothing to show. */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof EMTextMessageBody) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            return text == null ? "" : text;
        }
        return "";
    }
}
