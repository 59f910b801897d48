/*
 * Posts and cancels status-bar notifications for chat messages and friend requests; init must run
 * first to set the context and notification manager. Each notification id, which is also the
 * PendingIntent request code, comes from the last nine digits of a user or group id.
 * cancelNotification therefore finds the same notification from a conversation id. Tapping a
 * notification starts NotificationService with a type extra and the chat target, and sound and
 * vibration follow two user switches that both default to on.
 */
package melmera.sport.lemonrunning.easechat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;
import java.util.Locale;

import melmera.been.RoomDetail;
import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.pedometer.service.NotificationService;
import melmera.sport.lemonrunning.util.BrandUtil;
import melmera.sport.lemonrunning.util.SettingsStore;
import melmera.store.ContactsStore;
import melmera.store.RoomDetailStore;

/**
 * new message notification helper class 新消息提醒相关类
 * <p>
 * you can overwrite this class to handle the notification.
 * 你可以继承这个类来处理新消息
 */
public class EaseNotifier {

    protected static int baseNotificationId = 2266;
    protected Context context;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    Ringtone ringtone = null;
    protected String packageName;
    //获取NotificationManager实例
    protected NotificationManager notificationManager = null;

    /**
     * 构造方法
     */
    public EaseNotifier() {

    }

    /**
     * 初始化相关参数
     */
    public EaseNotifier init(Context context) {
        this.context = context;

        // cancelNotification and cancelAll skip their work while this is still null.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        packageName = this.context.getApplicationInfo().packageName;
        if (Locale.getDefault().getLanguage().equals("zh")) {
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        return this;
    }

    /**
     * Synchronized on this instance, as is onMessagesReceived, so the two show paths do not run at
     * the same time.
     */
    public synchronized void showUserNotification(long userid) {
        // This small icon is replaced below by a brand-dependent drawable; auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        UserInfo tem = ContactsStore.getInstance().findUserInfo(userid);

        Intent intent = new Intent(context, NotificationService.class);
        Bundle bundle = new Bundle();
        // Type 3 marks a friend-request notification for NotificationService; message
        // notifications use type 1.
        bundle.putInt("intent_notification_type", 3);
        intent.putExtras(bundle);
        int i;
        String user_id = String.valueOf(userid);
        // the notification id is taken from the last nine digits of the user id
        if (user_id.length() > 9) {
            // Nine digits always fit in an int: 12345678901 gives 345678901, while 10000 is used
            // whole.
            i = Integer.parseInt(user_id.substring(user_id.length() - 9, user_id.length()));
        } else {
            i = Integer.parseInt(user_id);
        }
        // A distinct request code per user keeps each user's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT refreshes only that user's earlier extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (BrandUtil.isAndroidBrand()) {
            mBuilder.setSmallIcon(R.drawable.ic_launcher_msg_roid);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher_msg);
        }
        // The title and text use the sender's cached name, so the user must already be in
        // ContactsStore.
        mBuilder.setContentTitle(tem.getName());
        mBuilder.setTicker(String.format(context.getText(R.string.msg_request_add_friend_fromwho).toString(), tem.getName()));
        mBuilder.setContentText(String.format(context.getText(R.string.msg_request_add_friend_fromwho).toString(), tem.getName()));
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Lights are always on; vibrate and sound each default to true when unset. For example,
        // vibrate on and sound off selects lights plus vibration.
        if(SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true) && SettingsStore.getInstance().getBoolean("sp_switch_sound", true)){
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        }else if(SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true) && !SettingsStore.getInstance().getBoolean("sp_switch_sound", true)){
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);
        }else if(!SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true) && SettingsStore.getInstance().getBoolean("sp_switch_sound", true)){
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND);
        }else{
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Notification notif = mBuilder.build();

        // Reusing the same id replaces an earlier notification for this user instead of adding
        // another.
        notificationManager.notify(i, notif);
    }

    @SuppressWarnings("deprecation")
    protected void showMessageNotification(EMMessage message) {
        try {
            String title = context.getText(R.string.app_name).toString();
            String ticker = "";
            // ticker and fromText both start as the SDK digest of the message; ticker feeds the
            // status-bar ticker and fromText becomes the body.
            ticker = EaseCommonUtils.getMessageDigest(message,context);
            if(message.getType() == EMMessage.Type.TXT){
                // In text messages, bracketed tokens of two or three characters such as "[ab]"
                // become one fixed bracketed label.
                ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
            }
            String fromUsername = ticker;
            String fromText = EaseCommonUtils.getMessageDigest(message, context);
            if (message.getType() == EMMessage.Type.TXT) {
                fromText = fromText.replaceAll("\\[.{2,3}\\]", "[表情]");
            }
            UserInfo tem = ContactsStore.getInstance().findUserInfo(Long.parseLong(message.getFrom()));
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                // Sender 10000 gets the alternate app title and an unprefixed ticker. Other
                // senders are prefixed with their cached name, or with the app name when unknown.
                if (Long.parseLong(message.getFrom()) == 10000) {
                    title = context.getText(R.string.app_name_safe).toString();
                } else {
                    if (tem != null) {
                        fromUsername = tem.getName() + ": " + ticker;
                        title = tem.getName();
                    } else {
                        fromUsername = context.getText(R.string.app_name).toString() + ": " + ticker;
                    }
                }
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                if (tem != null && !TextUtils.isEmpty(tem.getName())) {
                    fromText = tem.getName() + ": " + fromText;
                } else {
                    fromText = context.getText(R.string.app_name).toString() + ": " + fromText;
                }
                // In a group, message.getTo() is the group id. Title and ticker prefix come from
                // the room record for this group and the current user, and the body is prefixed
                // with the sender's name.
                RoomDetail users = RoomDetailStore.getInstance().findByChatRoomAndUser(message.getTo(), UserPrefs.getInstance().getUserId());
                if (users != null) {
                    title = users.getName();
                    fromUsername = users.getName() + ": " + ticker;
                } else {
                    fromUsername = context.getText(R.string.app_name).toString() + ": " + ticker;
                }
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_notification_type", 1);
            // For any chat type other than Chat or GroupChat, i stays 0 and the intent gets no
            // class or extras.
            int i = 0;
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                intent.setClass(context, NotificationService.class);
                bundle.putInt("intent_chat_type", 1);
                bundle.putLong("intent_user_id", Long.parseLong(message.getFrom()));
                intent.putExtras(bundle);
                if (message.getFrom().length() > 9) {
                    // Same nine-digit rule as in showUserNotification. It is keyed by the sender
                    // in one-to-one chats and by the group id in group chats, matching the ids
                    // passed to cancelNotification.
                    i = Integer.parseInt(message.getFrom().substring(message.getFrom().length() - 9, message.getFrom().length()));
                } else {
                    i = Integer.parseInt(message.getFrom());
                }
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                intent.setClass(context, NotificationService.class);
                bundle.putInt("intent_chat_type", 2);
                bundle.putString("intent_group_id", message.getTo());
                intent.putExtras(bundle);
                if (message.getTo().length() > 9) {
                    i = Integer.parseInt(message.getTo().substring(message.getTo().length() - 9, message.getTo().length()));
                } else {
                    i = Integer.parseInt(message.getTo());
                }
            }
            PendingIntent pendingIntent = PendingIntent.getService(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (BrandUtil.isAndroidBrand()) {
                mBuilder.setSmallIcon(R.drawable.ic_launcher_msg_roid);
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher_msg);
            }
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(fromUsername);
            mBuilder.setContentText(fromText);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if(SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true) && SettingsStore.getInstance().getBoolean("sp_switch_sound", true)){
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
            }else if(SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true) && !SettingsStore.getInstance().getBoolean("sp_switch_sound", true)){
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE);
            }else if(!SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true) && SettingsStore.getInstance().getBoolean("sp_switch_sound", true)){
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND);
            }else{
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            }
            Notification notif = mBuilder.build();

            notificationManager.notify(i, notif);
        } catch (Exception e) {
            // Any exception, such as a NumberFormatException from a non-numeric sender or group
            // id, is printed and no notification is posted.
            e.printStackTrace();
        }
    }

    /**
     * 取消某个会话的通知
     *
     * @param convID 会话ID
     */
    @SuppressWarnings("deprecation")
    public void cancelNotification(String convID) {
        if (notificationManager != null && !TextUtils.isEmpty(convID)) {
            int i = 0;
            if (convID.length() > 9) {
                // Derives the id exactly as the show methods do; a non-numeric id throws
                // NumberFormatException to the caller.
                i = Integer.parseInt(convID.substring(convID.length() - 9, convID.length()));
            } else {
                i = Integer.parseInt(convID);
            }
            notificationManager.cancel(i);
        }
    }

    /**
     * 清除所有通知栏通知
     */
    public void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 接收到新消息时显示通知
     */
    public synchronized void onMessagesReceived(List<EMMessage> messages) {
        // Only the newest message in the batch decides silence and is shown; the list must not be
        // empty, or index size()-1 is -1.
        if (EMClient.getInstance().chatManager().isSlientMessage(messages.get(messages.size() - 1))) {
            return;
        }

        // The notification switch defaults to true when unset.
        if (SettingsStore.getInstance().getBoolean("sp_switch_notification", true)) {
            handleMessages(messages);
        }
    }

    protected void handleMessages(List<EMMessage> messages) {
        // Earlier messages in the same batch get no notification of their own.
        EMMessage message = messages.get(messages.size() - 1);
        showMessageNotification(message);
    }

}
