/*
 * Checks that the message notice switches in settings decide whether an incoming chat message
 * posts a system notification, and with which defaults. The test reaches the notice screen from
 * the mine tab through the settings icon and the message notice row, and finds all three switches
 * on. A second user's chat session then sends text messages through JobSupport.chat. The local
 * unread count shows when each message arrives, and the shadow notification manager shows what was
 * posted.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticeActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    private static void send(String session, String to, String text) throws Exception {
        // Builds a one-to-one text message to the given user id and sends it under the sender's
        // chat session.
        JobSupport.chat("send", "{\"to\":\"" + to + "\",\"chat_type\":\"Chat\",\"type\":\"TXT\",\"text\":\"" + text + "\"}", session);
    }

    private static int unread(String from) {
        // Conversations are keyed by the other party's user id; before the first message there is
        // none, which counts as zero unread.
        EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(from);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    @Test
    public void theSwitchesDecideWhetherAndHowAMessageIsNotified() throws Exception {
        String me = JobSupport.signIn("13900001221", "通知者").get("user_id").getAsString();
        JsonObject li = JobSupport.registerUser("13900001222", "secret2", "李四");
        String friendId = li.get("user_id").getAsString();
        String friend = JobSupport.chatLogin(li);
        Activity main = Start.launch(2000);
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings_icon).performClick();
        Activity setting = Start.followStartedActivities(main);
        setting.findViewById(R.id.rl_setting_message_notice).performClick();
        Activity notice = Start.followStartedActivities(setting);
        Switch notification = notice.findViewById(R.id.switch_notification);
        Switch sound = notice.findViewById(R.id.switch_sound);
        assertTrue(notification.isChecked() && sound.isChecked()
                && ((Switch) notice.findViewById(R.id.switch_vibrate)).isChecked());
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        // The first click turns notifications off.
        notification.performClick();
        send(friend, me, "在吗");
        // An unread count of one proves the message arrived, so the empty notification list below
        // is not just a late delivery.
        JobSupport.waitUntil("the first message", () -> unread(friendId) == 1);
        // Each round advances both the main looper and real time, so delayed work on either clock
        // has run before the count is checked.
        for (int i = 0; i < 30; i++) {  // past the notifier's 2 s window
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(0, notifications.size());

        // Notifications go back on and sound goes off.
        notification.performClick();
        sound.performClick();
        send(friend, me, "晚上跑步");
        JobSupport.waitUntil("a notification", () -> notifications.size() == 1);
        Notification posted = notifications.getAllNotifications().get(0);
        // With sound off the notification keeps only the lights and vibrate defaults, and its
        // title is the sender's nickname.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, posted.defaults);
        assertEquals("李四", posted.extras.getString(Notification.EXTRA_TITLE));
    }
}
