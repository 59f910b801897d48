/*
 * Renders a single text message as a chat row. The layout is chosen by direction, and the sender
 * is resolved from the contact store. Group messages from account 10000 are shown as plain system
 * text with no avatar, timestamp or status. Other messages get a nickname in groups, an avatar, a
 * timestamp and a send status. For received single-chat messages, a read ack is sent when the row
 * is bound.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.TimeUtil;
import melmera.store.ContactsStore;

public class CustomChatRowText extends EaseChatRow {
    private CircleImg avatarView;
    private TextView contentView;
    private TextView nickView;
    private TextView systemTextView;
    private LinearLayout contentLayout;

    public CustomChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Received and sent messages use different layouts, which must both provide the ids looked
        // up in onFindViewById.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.row_custom_received_msg : R.layout.row_custom_sent_msg, this);

    }

    @Override
    protected void onFindViewById() {
        avatarView = (CircleImg) findViewById(R.id.avatar);
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        nickView = (TextView) findViewById(R.id.nick);
        systemTextView = (TextView) findViewById(R.id.tv_talk_system_content);
        contentLayout = (LinearLayout) findViewById(R.id.ll_talk_content);
    }

    @Override
    protected void onSetUpView() {
        if (usernickView != null) {
            usernickView.setVisibility(GONE);
        }

        //已读回执
        if (ackedView != null) {
            ackedView.setVisibility(View.INVISIBLE);
        }
        // The sender id is parsed as a long, and the lookup result may be null.
        UserInfo userInfo = ContactsStore.getInstance().findUserInfo(Long.parseLong(message.getFrom()));
        if (message.getChatType() == EMMessage.ChatType.GroupChat && message.getFrom().equals(String.valueOf(10000L))) {
            // group messages from account 10000 are shown as plain text
            contentLayout.setVisibility(View.GONE);
            systemTextView.setVisibility(View.VISIBLE);
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
            systemTextView.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            //普通对话
            systemTextView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            //显示昵称
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                if (message.getFrom().equals(String.valueOf(10000L))) {
                    systemTextView.setVisibility(View.VISIBLE);
                } else {
                    nickView.setVisibility(View.VISIBLE);
                    // When the sender is unknown, the raw sender id is shown as the nickname.
                    nickView.setText(userInfo == null ? String.valueOf(message.getFrom()) : userInfo.getName());
                }
            } else if (message.getChatType() == EMMessage.ChatType.Chat) {
                nickView.setVisibility(View.GONE);
            }

            //加载头像
            if (message.direct() == EMMessage.Direct.SEND) {
                //处理发件人头像
                String m = UserPrefs.getInstance().getAvatar();
                RequestManager.getInstance().loadImage(m,
                        avatarView, R.drawable.avatar_default, R.drawable.avatar_default);
                //自己发消息则不显示名字
                nickView.setVisibility(GONE);
            } else {
                //处理收件人头像
                String m = userInfo != null ? userInfo.getAvatar() : "";
                RequestManager.getInstance().loadImage(m,
                        avatarView, R.drawable.avatar_default, R.drawable.avatar_default);
            }

            //处理消息
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
            contentView.setText(span, TextView.BufferType.SPANNABLE);

            TextView timestamp = (TextView)findViewById(R.id.timestamp);
            if (timestamp != null) {
                // The first row always shows its time. A later row hides its time when the message
                // is close enough to the one before it in the adapter.
                if (position == 0) {
                    timestamp.setText(TimeUtil.formatDisplayTime(message.getMsgTime()));
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    // hide time stamp if the message is close enough to the previous one
                    EMMessage prevMessage = (EMMessage) adapter.getItem(position - 1);
                    if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                        timestamp.setVisibility(View.GONE);
                    } else {
                        timestamp.setText(TimeUtil.formatDisplayTime(message.getMsgTime()));
                        timestamp.setVisibility(View.VISIBLE);
                    }
                }
            }

            //设置状态
            updateSendStatus();
        }
    }

    @Override
    protected void onUpdateView() {
        // Any update of the row refreshes the whole list through the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * For sent messages, this registers the send callback and maps the status to the progress and
     * status views. CREATE and FAIL both show the status view, while INPROGRESS shows only the
     * progress bar. For received messages, it acks single-chat messages that are not yet acked.
     */
    protected void updateSendStatus() {
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            // 发送消息
            switch (message.status()) {
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // 更新消息状态
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {      //  单聊消息
                    // A failed ack is only printed, and the row still renders.
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
