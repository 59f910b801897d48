/*
 * Tests of the message tab, run under Robolectric against the test server that JobSupport starts:
 * each test signs a user in, seeds chats, a room or a friend request, launches the app, opens the
 * tab through openMessageTab and reads the screen back. rows() is how the tests see the
 * conversation list, as the visible texts of each row below the header, so the assertions index
 * rows top first. setUp and dropPendingRequests bracket every test, so the store's applies and any
 * queued requests of one test are cleared before the next.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.ui.activity.ChatActivity;
import melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivity;
import melmera.sport.lemonrunning.ui.activity.contacts.MessageAddressBookActivity;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuLayout;
import melmera.store.ContactsStore;
import melmera.store.RoomDetailStore;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @After
    public void dropPendingRequests() throws Exception {
        // Runs after each test, so requests one test left queued are dropped before the next test
        // starts.
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        // friend requests a user of an earlier test left in the store
        ContactsStore.getInstance().clearApplies();
    }

    /** The texts of each conversation row, top first (the no-network tip is the list's header). */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // Starting at the header count skips the no-network tip, and getChildCount counts only the
        // laid-out children. With one header and two conversations, children 1 and 2 become rows 0
        // and 1.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            // Only the content view is read, so the texts of the swipe menu never enter a row.
            rows.add(Start.visibleTexts(((SwipeMenuLayout) list.getChildAt(i)).getContentView()));
        }
        return rows;
    }

    private static Activity openMessageTab() throws Exception {
        Activity main = Start.launch(2000);
        main.findViewById(R.id.tab_msg).performClick();
        // Idling the main looper runs the work the tab click posted before the caller looks up the
        // tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void conversationsNewestFirstWithNamesUnreadCountsOpenAndSwipeDelete() throws Exception {
        String me = JobSupport.signIn("13900000001", "跑者甲").get("user_id").getAsString();
        JsonObject li = JobSupport.registerUser("13900000002", "secret2", "李四");
        JsonObject wang = JobSupport.registerUser("13900000003", "secret3", "王五");
        JobSupport.chatSend(JobSupport.chatLogin(li), me, "Chat", "你好");
        // The pause gives the second message a later time than the first, so the conversation with
        // 王五 is the newest and sorts to the top.
        Thread.sleep(5);
        JobSupport.chatSend(JobSupport.chatLogin(wang), me, "Chat", "晚上跑步吗");
        Activity main = openMessageTab();
        ListView list = main.findViewById(R.id.message_list);
        TextView badge = main.findViewById(R.id.tv_red_pot);
        // Both the row count and 李四's name in the lower row are waited for, so the checks below
        // see named rows.
        JobSupport.waitUntil("both rows named", () -> rows(list).size() == 2 && rows(list).get(1).contains("李四"));
        assertTrue(rows(list).get(0).contains("王五"));
        assertTrue(rows(list).get(0).contains("晚上跑步吗"));
        // The lower row's first text is its unread count, one message; the badge sums both rows, 1
        // + 1 = 2.
        assertEquals("1", rows(list).get(1).get(0));
        assertEquals("2", badge.getText().toString());

        // Child 2 and position 2 are 李四's row, because the header holds child and position 0.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(li.get("user_id").getAsLong(), chat.getLongExtra("intent_user_id", 0));
        // Opening the chat clears 李四's unread, so the badge falls from 2 to 1.
        assertEquals("1", badge.getText().toString());

        // Child 1 is 王五's row; once its menu is open, the row's second child is the menu and its
        // first child the button clicked here.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(1);
        row.openMenu();
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        JobSupport.waitUntil("row deleted", () -> rows(list).size() == 1);
        // The conversation is gone from the chat client's map, keyed by the peer's user id as a
        // string, and not only from the list.
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey(wang.get("user_id").getAsString()));
        // Only 王五's one unread was left, so removing it brings the badge to 0.
        assertEquals("0", badge.getText().toString());
    }

    @Test
    public void roomGroupConversationOpensItsRoom() throws Exception {
        JsonObject me = JobSupport.signIn("13900000011", "跑者乙");
        long myId = me.get("user_id").getAsLong();
        JsonObject li = JobSupport.registerUser("13900000012", "secret2", "赵六");
        // The room's start is set 7,200,000 ms, two hours, after now.
        JsonObject room = JobSupport.createRoom(me, "晨跑团", System.currentTimeMillis() + 7200000, li);
        String group = room.get("chat_room_id").getAsString();
        JobSupport.chatSend(JobSupport.chatLogin(li), group, "GroupChat", "大家好");
        // The tab is opened only after the chat client knows the group.
        JobSupport.waitUntil("group known", () -> EMClient.getInstance().groupManager().getGroup(group) != null);
        Activity main = openMessageTab();
        ListView list = main.findViewById(R.id.message_list);
        JobSupport.waitUntil("group row", () -> rows(list).size() == 1 && rows(list).get(0).contains("晨跑团"));
        // The click waits until RoomDetailStore maps the chat group and this user to a room, since
        // the started screen is checked for that room's id.
        JobSupport.waitUntil("room found through room_chatgroup/list", () -> RoomDetailStore.getInstance()
                .findByChatRoomAndUser(group, myId) != null);

        // Child and position 1 are the group's row, after the header at 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RunRoomDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(room.get("room_id").getAsLong(), detail.getLongExtra("KEY_ROOM_ID", 0));
    }

    @Test
    public void friendRequestLightsTheAddressBookDotAndCountsInTheBadge() throws Exception {
        String me = JobSupport.signIn("13900000021", "跑者丙").get("user_id").getAsString();
        String li = JobSupport.chatLogin(JobSupport.registerUser("13900000022", "secret2", "孙七"));
        JobSupport.chat("contacts/invite", "{\"user\":\"" + me + "\",\"reason\":\"加个好友\"}", li);
        JobSupport.chatSend(li, me, "Chat", "在吗");
        Activity main = openMessageTab();
        View dot = main.findViewById(R.id.unread_dot);
        // The badge reaches 2 only with both the friend request and the unread message counted,
        // one each.
        JobSupport.waitUntil("badge", () -> "2".equals(((TextView) main.findViewById(R.id.tv_red_pot)).getText().toString()));
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.address_book_layout).performClick();
        assertEquals(MessageAddressBookActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkTipShowsWithoutNetwork() throws Exception {
        JobSupport.signIn("13900000031", "跑者丁");
        // With no active network info, the connectivity service reports no network when the tab
        // opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity main = openMessageTab();
        // isShown needs the tip and every parent visible, not only the tip's own visibility.
        assertTrue(main.findViewById(R.id.no_network_tip).isShown());
    }
}
