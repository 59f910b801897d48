/*
 * Tests single and group chat through the app's chat screens against a chat server the test also
 * uses as the other user. JobSupport logs that user into chat for a session. The received helper
 * polls that session for text messages, and chatSend uses it to reply. Each test therefore checks
 * what the app sends, including its push extras, and that a reply appears in the message list. A
 * third test follows the tap on a message notification through the notification service to the
 * chat screen.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.pedometer.service.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @After
    public void dropPendingRequests() throws Exception {
        // After each test, any requests still pending are dropped so they don't reach the next
        // one.
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /** The message events the second user's chat receives within a few seconds. */
    private static JsonArray received(String session) throws Exception {
        JsonArray messages = new JsonArray();
        // Asks for every event from the start of the session, waiting up to 5000 ms for them to
        // arrive.
        for (JsonElement event : JobSupport.chat("poll?after=0&wait=5000", null, session).getAsJsonArray("events")) {
            // text messages only: the room's command messages (a player joined) reach the group too
            if ("message".equals(event.getAsJsonObject().get("kind").getAsString())
                    && "TXT".equals(event.getAsJsonObject().getAsJsonObject("message").get("type").getAsString())) {
                messages.add(event.getAsJsonObject().getAsJsonObject("message"));
            }
        }
        return messages;
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static boolean shows(Activity screen, int listId, String text) {
        // True once the list's visible texts include the line exactly.
        return Start.visibleTexts(screen.findViewById(listId)).contains(text);
    }

    @Test
    public void singleChatSendsAndReceivesText() throws Exception {
        String me = JobSupport.signIn("13900000101", "跑者戊").get("user_id").getAsString();
        JsonObject qian = JobSupport.registerUser("13900000102", "secret2", "钱八");
        String session = JobSupport.chatLogin(qian);
        Activity chat = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("intent_user_id", qian.get("user_id").getAsLong()));
        // Waits for the title to show the other user's name before typing.
        JobSupport.waitUntil("title", () -> "钱八".equals(((TextView) chat.findViewById(R.id.title_text)).getText().toString()));

        type(chat, "明早跑步");
        JobSupport.waitUntil("my line", () -> shows(chat, R.id.ease_message_list, "明早跑步"));
        JsonObject out = received(session).get(0).getAsJsonObject();
        assertEquals("明早跑步", out.get("text").getAsString());
        assertEquals(me, out.get("from").getAsString());
        assertEquals("Chat", out.get("chat_type").getAsString());
        JsonObject push = out.getAsJsonObject("attributes").getAsJsonObject("em_apns_ext");
        assertEquals(me, push.get("userId").getAsString()); // the push opens a chat with the sender

        JobSupport.chatSend(session, me, "Chat", "好的");
        JobSupport.waitUntil("the reply", () -> shows(chat, R.id.ease_message_list, "好的"));
        // With the chat open, the incoming reply counts as read, so the unread total stays at 0.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
    }

    @Test
    public void messageNotificationTapOpensTheChat() throws Exception {
        String me = JobSupport.signIn("13900000111", "跑者己").get("user_id").getAsString();
        JsonObject zhou = JobSupport.registerUser("13900000112", "secret2", "周九");
        Activity main = Start.launch(2000);
        JobSupport.chatSend(JobSupport.chatLogin(zhou), me, "Chat", "在吗");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is raised, for the other user's message, while the main screen
        // is up.
        JobSupport.waitUntil("notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("在吗", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationService opener = Robolectric.buildService(NotificationService.class, tap).create().get();
        // The null intent must be handled without failing; the real tap follows with a later start
        // id.
        opener.onStartCommand(null, 0, 1); // the system restarting the service passes no intent
        opener.onStartCommand(tap, 0, 2);
        // The tap's intent leads the service to start the chat screen for the sender's user id.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(zhou.get("user_id").getAsLong(), next.getLongExtra("intent_user_id", 0));
        Activity chat = Start.startActivity(next);
        JobSupport.waitUntil("the message", () -> shows(chat, R.id.ease_message_list, "在吗"));
    }

    @Test
    public void roomChatInsideRoomDetail() throws Exception {
        JsonObject me = JobSupport.signIn("13900000121", "跑者庚");
        JsonObject wu = JobSupport.registerUser("13900000122", "secret2", "吴十");
        // The room starts two hours (7200000 ms) from now, with the other user added when it is
        // created.
        JsonObject room = JobSupport.createRoom(me, "夜跑团", System.currentTimeMillis() + 7200000, wu);
        String session = JobSupport.chatLogin(wu);
        String group = room.get("chat_room_id").getAsString();
        Activity detail = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RunRoomDetailActivity.class)
                .putExtra("KEY_ROOM_ID", room.get("room_id").getAsLong()));
        // The chat panel sits inside the room detail and only exists once the detail has built it.
        JobSupport.waitUntil("room chat", () -> detail.findViewById(R.id.et_sendmessage) != null);
        // the push extras come from the stored room, saved once the detail has loaded
        JobSupport.waitUntil("the stored room", () -> melmera.store.RoomDetailStore.getInstance()
                .findByChatRoomAndUser(group, me.get("user_id").getAsLong()) != null);

        type(detail, "七点集合");
        JobSupport.waitUntil("my line", () -> shows(detail, R.id.ease_message_list, "七点集合"));
        JsonObject out = received(session).get(0).getAsJsonObject();
        assertEquals(group, out.get("to").getAsString());
        assertEquals("GroupChat", out.get("chat_type").getAsString());
        // Group messages carry the room's name in their push extras.
        assertEquals("夜跑团", out.getAsJsonObject("attributes").getAsJsonObject("em_apns_ext").get("roomName").getAsString());

        // The other user replies to the group id, the same target the app sent to.
        JobSupport.chatSend(session, group, "GroupChat", "收到");
        JobSupport.waitUntil("the reply", () -> shows(detail, R.id.ease_message_list, "收到"));
    }
}
