/*
 * Drives organizer-side member management of a run room against the test server that
 * JobSupport.server() starts, using room and call helpers from RunRoomDetailActivityTest. In the
 * first test the signed-in user creates a room and a second registered user joins it through
 * room/join. The room screen then opens, its popup menu leads to the member list, and the player
 * is removed; the result is checked in the list and through the player's own room/detail answer.
 * The second test swaps the roles: the signed-in user joins another user's room, the organizer
 * calls room/fire directly, and the open room screen must react on its own.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.MINUTE;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.call;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.createRoom;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.openDetail;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.text;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class ManagerTeamActivityTest {

    /** The organizer opens the members from the room's menu and removes a player (room/fire). */
    @Test
    public void organizerRemovesAPlayer() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000021", "壬");
        // A start 120 minutes ahead gives a room that has not begun, so it can still be joined and
        // managed.
        long roomId = createRoom(me, "队长房", System.currentTimeMillis() + 120 * MINUTE);
        JsonObject player = JobSupport.registerUser("13900000211", "secret1", "队员癸");
        call(player, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");

        Activity detail = openDetail(roomId);
        // The count reads two, the organizer and the joined player, only after the room has
        // loaded, so the manage control is used on a filled-in screen.
        JobSupport.waitUntil("the room", () -> "(2/10)".equals(text(detail, R.id.player_count_text)));
        detail.findViewById(R.id.manage_run_room_text).performClick();
        // The room menu is a popup window rather than part of the activity, so its first item is
        // found through the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.roomMenuFirstItem).performClick();
        Activity team = Start.followStartedActivities(detail);
        ListView players = team.findViewById(R.id.lv_player);
        // The organizer is not listed, so the one row is the joined player; the wait also covers
        // the adapter still being null while the list loads.
        JobSupport.waitUntil("the players", () -> players.getAdapter() != null && players.getAdapter().getCount() == 1);
        View row = players.getAdapter().getView(0, null, players);
        assertEquals("队员癸", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        row.findViewById(R.id.ok).performClick();
        // Removal goes through a confirmation dialog; its primary button confirms and sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_primary).performClick();
        JobSupport.waitUntil("the player removed", () -> players.getAdapter().getCount() == 0);
        // Asking the server as the removed player confirms the removal was recorded there, not
        // only dropped from the local list.
        assertEquals(4, call(player, "room/detail", "{\"room_id\":" + roomId + "}").get("user_status").getAsInt());
    }

    /** A player whose organizer removes him is told: his room screen shows he is out of the room. */
    @Test
    public void removedPlayerIsTold() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000022", "子");
        JsonObject organizer = JobSupport.registerUser("13900000221", "secret1", "队长丑");
        long roomId = createRoom(organizer, "丑的房", System.currentTimeMillis() + 120 * MINUTE);
        call(me, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");

        Activity detail = openDetail(roomId);
        JobSupport.waitUntil("the room", () -> "(2/10)".equals(text(detail, R.id.player_count_text)));
        // The manage control shows before the removal, so the assertFalse at the end proves the
        // screen changed in response to it.
        assertTrue(detail.findViewById(R.id.manage_run_room_text).isShown());
        call(organizer, "room/fire", "{\"room_id\":" + roomId + ",\"user_id\":" + me.get("user_id").getAsLong() + "}");
        // The removal is made on the server while the screen sits open, so the screen has to learn
        // of it unprompted; the wait polls the visible texts for the removal notice.
        JobSupport.waitUntil("told of the removal", () ->
                Start.visibleTexts(detail.getWindow().getDecorView()).contains("你已被移出该房间"));
        assertFalse(detail.findViewById(R.id.manage_run_room_text).isShown());
    }
}
