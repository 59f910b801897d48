/*
 * Checks the friend-request flow from the notification onward. Another user invites the signed-in
 * user through the chat server, and the app posts one notification titled with the inviter's name.
 * Its content intent, replayed through the notification service, opens the requests screen.
 * Agreeing on the request row adds the inviter to the friend list and sends a contact_added event.
 * The row then opens the inviter's space, whose footer button starts a chat with them.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.pedometer.service.NotificationService;
import melmera.sport.lemonrunning.ui.activity.ChatActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageFriendsApplyActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    @Test
    public void friendRequestNotificationOpensTheRequestsWhereAgreeingMakesFriendsToMessage() throws Exception {
        String me = JobSupport.signIn("13900000501", "应答者").get("user_id").getAsString();
        JsonObject he = JobSupport.registerUser("13900000502", "secret2", "何十二");
        long heId = he.get("user_id").getAsLong();
        String session = JobSupport.chatLogin(he);
        Start.launch(2000);
        JobSupport.chat("contacts/invite", "{\"user\":\"" + me + "\",\"reason\":\"我是何十二\"}", session);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected.
        JobSupport.waitUntil("notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("何十二", shadowOf(notification).getContentTitle().toString());

        // The content intent's saved intent is replayed by building the notification service with
        // it and calling onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(NotificationService.class, shadowOf(notification.contentIntent).getSavedIntent())
                .create().startCommand(0, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageFriendsApplyActivity.class.getName(), next.getComponent().getClassName());
        MessageFriendsApplyActivity requests = (MessageFriendsApplyActivity) Start.startActivity(next);
        ListView list = requests.pullListView.getRefreshableView();
        // Two children: the request row sits at index 1, after the list's leading row.
        JobSupport.waitUntil("the request", () -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        // The row shows the inviter's name and the reason sent with the invite.
        assertTrue(Start.visibleTexts(row).containsAll(List.of("何十二", "我是何十二")));

        row.findViewById(R.id.agree_btn).performClick();
        // Agreeing is done once the status view shows on the same row.
        JobSupport.waitUntil("agreed", () -> row.findViewById(R.id.status).isShown());
        assertTrue(UserPrefs.getInstance().getFriendList().contains(heId));
        assertTrue(JobSupport.chat("poll?after=0&wait=5000", null, session).toString()
                .contains("\"kind\":\"contact_added\",\"user\":\"" + me + "\""));

        // The row at position 1 opens the inviter's space, carrying their id.
        list.performItemClick(row, 1, 0);
        Activity space = Start.startActivity(shadowOf(requests).getNextStartedActivity());
        assertEquals(heId, space.getIntent().getLongExtra("intent_user_id", 0));
        // For a friend, the footer button opens a chat with them.
        space.findViewById(R.id.btn_footer_action).performClick();
        Intent chat = shadowOf(space).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(heId, chat.getLongExtra("intent_user_id", 0));
    }
}
