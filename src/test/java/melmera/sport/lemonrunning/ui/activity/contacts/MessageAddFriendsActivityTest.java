/*
 * Follows the path from the main screen's message tab, through the address book, to the
 * add-friends search, against the test server. Searching for one's own name gives the no-result
 * toast. A leading part of a name and a phone number each find the other registered user. Choosing
 * the result opens that user's space, whose footer button sends a friend request that the other
 * user's chat session then receives.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.activity.OtherSpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageAddFriendsActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /**
     * Sets the text, then sends Enter down and up, as a keyboard would, to start the search.
     */
    private static void search(Activity screen, String text) {
        EditText field = screen.findViewById(R.id.edt_search);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void findByPhoneOrNameThenSendAFriendRequest() throws Exception {
        String me = JobSupport.signIn("13900000401", "加友者").get("user_id").getAsString();
        JsonObject lu = JobSupport.registerUser("13900000402", "secret2", "卢十一");
        // The other user's chat session, kept to read the events they receive.
        String session = JobSupport.chatLogin(lu);
        Activity main = Start.launch(2000);
        // Waits for the signed-in profile to load before any search runs.
        JobSupport.waitUntil("profile", () -> "加友者".equals(UserPrefs.getInstance().getNickName()));
        main.findViewById(R.id.tab_msg).performClick();
        main.findViewById(R.id.address_book_layout).performClick();
        Activity book = Start.startActivity(shadowOf(main).getNextStartedActivity());
        book.findViewById(R.id.imgbtn_right_first).performClick();
        Activity add = Start.startActivity(shadowOf(book).getNextStartedActivity());
        // Tapping the header brings up the search field.
        add.findViewById(R.id.layout_header).performClick();
        ListView results = add.findViewById(R.id.list_message_center);

        search(add, "加友者");
        // The user's own nickname yields no result.
        JobSupport.waitUntil("no result for oneself", () -> add.getString(R.string.no_search_result).equals(JobSupport.toastText()));
        // A leading part of a name is enough for a match.
        search(add, "卢十");
        JobSupport.waitUntil("found by name", () -> Start.visibleTexts(results).contains("卢十一"));
        // Clears the field before the phone number search.
        add.findViewById(R.id.imgbtn_search_delete).performClick();
        search(add, "13900000402");
        JobSupport.waitUntil("found by phone", () -> Start.visibleTexts(results).contains("卢十一"));

        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent space = shadowOf(add).getNextStartedActivity();
        assertEquals(OtherSpaceActivity.class.getName(), space.getComponent().getClassName());
        Activity other = Start.startActivity(space);
        other.findViewById(R.id.btn_footer_action).performClick();
        // Reads the events the other user's chat session has received.
        String events = JobSupport.chat("poll?after=0&wait=5000", null, session).toString();
        // The invitation names the signed-in user as sender and carries their nickname; the event
        // text is the assertion message if either check fails.
        assertTrue(events, events.contains("\"kind\":\"contact_invited\",\"user\":\"" + me + "\""));
        assertTrue(events, events.contains("加友者"));
    }
}
