/*
 * Tests the address book screen's expandable friend list. Friends are first made through the chat
 * server. The befriend helper signs in a fresh user. For each name, it registers another user, has
 * them invite the signed-in user, waits for the request to be stored, accepts it through the chat
 * manager, and waits until both the friend list and the contact store hold the new friend. The
 * screen is then checked for grouping by initial, row clicks, swipe deletion, search and the
 * letter index.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.ui.activity.ChatActivity;
import melmera.sport.lemonrunning.ui.activity.OtherSpaceActivity;
import melmera.sport.lemonrunning.ui.view.FancyIndexer;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuLayout;
import melmera.store.ContactsStore;

@RunWith(RobolectricTestRunner.class)
public class MessageAddressBookActivityTest {

    /**
     * The signed-in user's id, set by befriend and read when checking the deletion event.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        // what a user of an earlier test left, as a log-out would clear it
        UserPrefs.getInstance().clearFriendList();
        ContactsStore.getInstance().clearApplies();
    }

    /** Each user invites the app's user, who agrees as the agree button does; returns their chat sessions. */
    private List<String> befriend(String phonePrefix, String... names) throws Exception {
        // Phones are the prefix plus 0 for the signed-in user and the prefix plus i + 1 for each
        // friend.
        me = JobSupport.signIn(phonePrefix + "0", "通讯录" + phonePrefix).get("user_id").getAsString();
        List<String> sessions = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            JsonObject user = JobSupport.registerUser(phonePrefix + (i + 1), "secret" + i, names[i]);
            long id = user.get("user_id").getAsLong();
            sessions.add(JobSupport.chatLogin(user));
            JobSupport.chat("contacts/invite", "{\"user\":\"" + me + "\",\"reason\":\"hi\"}", sessions.get(i));
            // Accepting waits until the invitation has been stored.
            JobSupport.waitUntil("invitation", () -> ContactsStore.getInstance().findApplyByUserId(String.valueOf(id)) != null);
            EaseChatManager.getInstance().acceptInvitation(String.valueOf(id));
            // Both the id in the friend list and the stored user info must be present before the
            // next friend is made.
            JobSupport.waitUntil("friend", () -> UserPrefs.getInstance().getFriendList().contains(id)
                    && ContactsStore.getInstance().findUserInfo(id) != null);
        }
        return sessions;
    }

    private static MessageAddressBookActivity open() throws Exception {
        return (MessageAddressBookActivity) Start.startActivity(new Intent(RuntimeEnvironment.getApplication(),
                MessageAddressBookActivity.class));
    }

    /** Group titles, each followed by its children's names. */
    private static List<String> groups(MessageAddressBookActivity book) {
        // Flattens the adapter group by group: for a group A holding one friend, the result reads
        // A, then that friend's name.
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < book.friendAdapter.getGroupCount(); g++) {
            shown.add((String) book.friendAdapter.getGroup(g));
            for (int c = 0; c < book.friendAdapter.getChildrenCount(g); c++) {
                shown.add(((UserInfo) book.friendAdapter.getChild(g, c)).getName());
            }
        }
        return shown;
    }

    @Test
    public void friendsAreGroupedByPinyinInitialWithTheHashGroupLast() throws Exception {
        befriend("1390000020", "7号", "张伟", "阿强", "bob", "Amy", "李雷");
        MessageAddressBookActivity book = open();
        // Latin names and pinyin initials share groups, and within group A the Latin name comes
        // first. A name starting with a digit goes to the # group, which comes last.
        assertEquals(List.of("A", "Amy", "阿强", "B", "bob", "L", "李雷", "Z", "张伟", "#", "7号"), groups(book));
    }

    @Test
    public void addressBookOpensChatsSwipeDeletesSearchesAndJumpsByLetter() throws Exception {
        List<String> sessions = befriend("1390000030", "陈一", "王二", "周三", "郑四", "冯五", "孔六", "卫七", "蒋八");
        MessageAddressBookActivity book = open();
        ExpandableListView list = book.findViewById(R.id.list_friend);
        // With these names the first group is C, and its first child's id is kept for the checks
        // below.
        assertEquals("C", book.friendAdapter.getGroup(0));
        long chen = ((UserInfo) book.friendAdapter.getChild(0, 0)).getUser_id();

        // A click at list position 2 must open a chat with that first C friend.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent chat = shadowOf(book).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(chen, chat.getLongExtra("intent_user_id", 0));

        // Opening the row's swipe menu and clicking the first button in its second child deletes
        // the friend.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(2);
        row.openMenu();
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The deletion shows in three places: the list, the stored friend list, and a
        // contact_deleted event naming the signed-in user in the removed friend's session.
        assertFalse(groups(book).contains("陈一"));
        assertFalse(UserPrefs.getInstance().getFriendList().contains(chen));
        assertTrue(JobSupport.chat("poll?after=0&wait=5000", null, sessions.get(0)).toString()
                .contains("\"kind\":\"contact_deleted\",\"user\":\"" + me + "\""));

        // The header opens search mode.
        book.findViewById(R.id.layout_header).performClick();
        ((EditText) book.findViewById(R.id.edt_search)).setText("周");
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = book.findViewById(R.id.list_message_center);
        assertEquals(List.of("周三"), Start.visibleTexts(results));
        results.performItemClick(results.getChildAt(0), 0, 0);
        // A search result opens the user's space, not a chat.
        assertEquals(OtherSpaceActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        // Back is pressed to leave the search results before the letter index is used.
        book.onBackPressed();

        FancyIndexer letters = book.findViewById(R.id.findex);
        // The touch falls at height * 5.5 / 27, the middle of band 5 of 27 equal bands counting
        // from 0; with bands for A to Z then #, band 5 is F.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                letters.getWidth() / 2f, letters.getHeight() * 5.5f / 27, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the touch, the first visible row belongs to group F.
        assertEquals("F", book.friendAdapter.getGroup(ExpandableListView.getPackedPositionGroup(
                list.getExpandableListPosition(list.getFirstVisiblePosition()))));
    }
}
