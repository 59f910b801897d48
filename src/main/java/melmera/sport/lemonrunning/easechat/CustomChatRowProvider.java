/*
 * Supplies chat rows for text messages: a big-expression row when the message flag says so, and a
 * CustomChatRowText otherwise. It reports zero custom row types and returns null for any other
 * message type.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class CustomChatRowProvider implements EaseCustomChatRowProvider {

    private Context context;

    public CustomChatRowProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        return 0;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {

        return 0;
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        if (message.getType() == EMMessage.Type.TXT) {
            // The flag defaults to false, so a text message without the attribute gets the custom
            // text row.
            return message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)
                    ? new EaseChatRowBigExpression(context, message, position, adapter) : new CustomChatRowText(context, message, position, adapter);
        }
        return null;
    }
}
