/*
 * Checks that chat-side events reach the app as local broadcasts carrying the right group, room
 * and user ids. Each test acts through JobSupport as the users and the room owner. The broadcast
 * helper then polls Robolectric's record of sent broadcasts until the wanted action appears, so
 * the assertions read its extras without racing the asynchronous delivery.
 */
package melmera.sport.lemonrunning.easechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageListenerTest {

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before each test, so every sign-in and room creation below goes to the
        // server JobSupport sets up.
        JobSupport.server();
    }

    /** The first broadcast with the action, once the app has sent it. */
    private static Intent broadcast(String action) throws Exception {
        // A one-slot array lets the lambda hand the matching intent back, since a lambda can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        // The condition scans every recorded broadcast each time it is checked, so an intent sent
        // before the call still counts.
        JobSupport.waitUntil(action, () -> {
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void roomCommandsBecomeRoomBroadcastsForTheirGroup() throws Exception {
        JsonObject me = JobSupport.signIn("13900000701", "房主甲");
        JsonObject he = JobSupport.registerUser("13900000702", "secret2", "跑友乙");
        // The room starts 1.5 s from now, so the join broadcast for the invited user comes first
        // and the start broadcast only once that time has passed.
        JsonObject room = JobSupport.createRoom(me, "快跑团", System.currentTimeMillis() + 1500, he);

        Intent join = broadcast("action_other_run_room_join");
        assertEquals(room.get("chat_room_id").getAsString(), join.getStringExtra("intent_group_id"));
        assertEquals(room.get("room_id").getAsLong(), join.getLongExtra("intent_room_id", 0));
        assertEquals(he.get("user_id").getAsLong(), join.getLongExtra("intent_user_id", 0));

        Intent start = broadcast("action_run_room_start");
        assertEquals(room.get("chat_room_id").getAsString(), start.getStringExtra("intent_group_id"));
        assertEquals(room.get("room_id").getAsLong(), start.getLongExtra("intent_room_id", 0));
    }

    @Test
    public void medalGainIsBroadcastWithTheMedals() throws Exception {
        JsonObject me = JobSupport.signIn("13900000711", "跑者子");
        JobSupport.uploadRun(me, 1200);
        Intent medal = broadcast("action_medal_gain");
        assertEquals(me.get("user_id").getAsLong(), medal.getLongExtra("intent_user_id", 0));
        assertArrayEquals(new int[]{1}, medal.getIntArrayExtra("intent_medal_id_list"));
    }
}
