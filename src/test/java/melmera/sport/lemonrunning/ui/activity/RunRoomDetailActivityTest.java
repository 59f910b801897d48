/*
 * Exercises the room detail screen against the test server. It covers a forced join from another
 * room, players arriving and leaving through server command messages, chat, starting and
 * committing a timed race, result dialogs, the header's states over time, and opening from a chat
 * group. State is set up through the server API with createRoom and call, each acting with one
 * user's id and token. The activity is then opened or driven through its views, and waits poll
 * until asynchronous replies and commands reach the UI. The static helpers are package-private and
 * are reused by other room tests in this package.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.ui.dialog.RoomResultDialog;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class RunRoomDetailActivityTest {

    /**
     * Milliseconds in a minute, for start times given relative to now.
     */
    static final long MINUTE = 60 * 1000L;

    /**
     * The user, in another room, joins this one: 507 names the other room and the confirm joins with force. Others
     * joining and quitting (the server's command messages) update the players; the organizer's avatar, in the
     * middle of the strip, opens his space; the menu opens the rules page, and its quit leaves the room.
     */
    @Test
    public void forceJoinsSeesOthersComeAndGoAndQuits() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000011", "丙");
        JsonObject owner = JobSupport.registerUser("13900000111", "secret1", "房主丁");
        JsonObject other = JobSupport.registerUser("13900000112", "secret1", "房主戊");
        long roomId = createRoom(owner, "周末跑", System.currentTimeMillis() + 120 * MINUTE);
        long otherRoom = createRoom(other, "别的房", System.currentTimeMillis() + 180 * MINUTE);
        // Already being a member of another room is what makes joining this one answer 507 below.
        call(me, "room/join", "{\"room_id\":" + otherRoom + ",\"force\":false}");

        Activity detail = openDetail(roomId);
        JobSupport.waitUntil("the room", () -> "周末跑".equals(text(detail, R.id.title_text)));
        // Before the user joins, only the organizer is counted: 1 of 10.
        assertEquals("(1/10)", text(detail, R.id.player_count_text));
        // This click is what sends the join that runs into the 507.
        detail.findViewById(R.id.run_room_refresh_image).performClick();
        JobSupport.waitUntil("the 507 dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("别的房", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        dialog.findViewById(R.id.confirm_positive_btn).performClick();
        JobSupport.waitUntil("joined", () -> "(2/10)".equals(text(detail, R.id.player_count_text)));
        assertTrue(detail.findViewById(R.id.manage_run_room_text).isShown());
        assertEquals(0, call(me, "room/detail", "{\"room_id\":" + roomId + "}").get("user_status").getAsInt());
        RecyclerView strip = detail.findViewById(R.id.players_recycler_view);
        // The view holder at adapter position 2 exists only because the strip has already been
        // laid out.
        View organizerSlot = strip.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("房主丁", ((TextView) organizerSlot.findViewById(R.id.runner_name)).getText().toString());
        organizerSlot.findViewById(R.id.icon_run_room).performClick();
        assertEquals(owner.get("user_id").getAsLong(), shadowOf(detail).getNextStartedActivity().getLongExtra("intent_user_id", 0));
        // The forced join took the user out of the other room: status 4 there, the same value that
        // quitting this room gives at the end.
        assertEquals(4, call(me, "room/detail", "{\"room_id\":" + otherRoom + "}").get("user_status").getAsInt());

        JsonObject runner = JobSupport.registerUser("13900000113", "secret1", "跑友己");
        // The join and the quit go straight through the API; the screen can only learn of them
        // from the server's commands, moving the count from 2 to 3 and back to 2.
        call(runner, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");
        JobSupport.waitUntil("a player joined", () -> "(3/10)".equals(text(detail, R.id.player_count_text)));
        call(runner, "room/quit", "{\"room_id\":" + roomId + "}");
        JobSupport.waitUntil("a player quit", () -> "(2/10)".equals(text(detail, R.id.player_count_text)));

        detail.findViewById(R.id.manage_run_room_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.roomMenuThirdItem).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.manage_run_room_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.roomMenuSecondItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_primary).performClick();
        JobSupport.waitUntil("left the room", detail::isFinishing);
        assertEquals(4, call(me, "room/detail", "{\"room_id\":" + roomId + "}").get("user_status").getAsInt());
    }

    /**
     * In a running time race the user speaks in the room's chat, starts the run (room/running, the outdoor run
     * opens with the room's extras), comes back from it and commits: the result dialog shows the provisional
     * place and the score with the speaker's part. When the other player commits short of the target the room
     * ends (the end command): the header shows the final place, the result dialog too, which shares and opens the
     * ranking.
     */
    @Test
    public void racesCommitsAndSeesTheResult() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000012", "庚");
        JsonObject owner = JobSupport.registerUser("13900000121", "secret1", "房主辛");
        // The start is now, so the room is already running; like every room made by createRoom, it
        // lasts 1800 s.
        long roomId = createRoom(owner, "午间赛", System.currentTimeMillis());
        call(me, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Built with a controller rather than Start.startActivity so the return from the run can
        // be handed to this same instance with newIntent.
        ActivityController<RunRoomDetailActivity> controller = Robolectric.buildActivity(RunRoomDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunRoomDetailActivity.class)
                        .putExtra("KEY_FINISH_BACK", 0).putExtra("KEY_ROOM_ID", roomId)).setup();
        RunRoomDetailActivity detail = controller.get();
        JobSupport.waitUntil("the running room", () -> detail.findViewById(R.id.running_status_title).isShown()
                && detail.findViewById(R.id.et_sendmessage) != null);
        for (String words : new String[]{"加油", "冲"}) {
            ((EditText) detail.findViewById(R.id.et_sendmessage)).setText(words);
            detail.findViewById(R.id.btn_send).performClick();
            // Idling after each send lets each message go out before the next text replaces the
            // field.
            shadowOf(Looper.getMainLooper()).idle();
        }

        detail.findViewById(R.id.running_status_title).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a local captured by
        // a lambda must be effectively final.
        Intent[] run = new Intent[1];
        JobSupport.waitUntil("the outdoor run", () -> (run[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(OutSideRunActivity.class.getName(), run[0].getComponent().getClassName());
        assertEquals(1, run[0].getIntExtra("KEY_RUN_TYPE", 0));
        assertEquals(roomId, run[0].getLongExtra("KEY_ROOM_ID", 0));
        // 1800 is the duration createRoom gives every room.
        assertEquals(1800, run[0].getIntExtra("KYE_DURATION", 0));
        assertEquals(1, call(me, "room/detail", "{\"room_id\":" + roomId + "}").get("user_status").getAsInt());

        // 5200 m in 1805 s, just over the 1800 s race. These points travel back as the "data"
        // extra on a copy of the run's own intent.
        LocationPoints points = new LocationPoints();
        points.setDis(5200);
        points.setAllTimeLong(1805 * 1000L);
        points.setCalories(320);
        controller.newIntent(new Intent(run[0]).putExtra("KEY_FINISH_BACK", true).putExtra("KEY_IS_ROOM_COMMIT", false)
                .putExtra("data", points));
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.running_end_push_layout_2).performClick();
        JobSupport.waitUntil("the result", () -> RoomResultDialog.getDialogView() != null);
        assertEquals("暂列第1名", dialogText(R.id.rank_text));
        // 300 is 100 more than the 200 a first place gets without speaking in the history test;
        // the difference is the speaker part asserted next.
        assertEquals("300", dialogText(R.id.score_text));
        assertEquals("+100", dialogText(R.id.speaker_score_text));
        RoomResultDialog.getDialogView().findViewById(R.id.close_image).performClick();

        // The organizer commits only 1500 m in 600 s. The reply's status 3 goes with the room
        // ending, which the screen learns from the end command.
        JsonObject result = call(owner, "room/commit", "{\"room_id\":" + roomId + ",\"distance\":1500,\"duration\":600,"
                + "\"speed\":2.5,\"calories\":90,\"data\":\"\"}");
        assertEquals(3, result.get("status").getAsInt());
        JobSupport.waitUntil("the room's end", () -> "第1名".equals(text(detail, R.id.run_room_status_rank))
                && detail.findViewById(R.id.running_end_push_layout).isShown());
        detail.findViewById(R.id.running_end_push_layout).performClick();
        JobSupport.waitUntil("the final result", () -> RoomResultDialog.getDialogView() != null);
        assertEquals("第1名", dialogText(R.id.rank_text));
        RoomResultDialog.getDialogView().findViewById(R.id.first_button).performClick();
        // The first button of the final result dialog opens the share popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareDialog);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // A click on the dialog's container opens the ranking for this room.
        RoomResultDialog.getDialogView().findViewById(R.id.container).performClick();
        Intent ranking = shadowOf(detail).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(roomId, ranking.getLongExtra("KEY_ROOM_ID", 0));
    }

    /**
     * The header by the room's times: someone not in the room sees the start date until the start; a cancelled
     * room is closed; a player sees the date until 30 minutes before the start, then the countdown (here brought
     * by the server's start-in-30-minutes command), and the start button when it runs out.
     */
    @Test
    public void headerFollowsTheRoomsTimes() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000013", "壬午");
        JsonObject other = JobSupport.registerUser("13900000132", "secret1", "房主甲申");
        // Ten minutes ahead but not a player: the onlooker still sees the start date, not a
        // countdown.
        long notMine = createRoom(other, "旁观房", System.currentTimeMillis() + 10 * MINUTE);
        Activity onlooker = openDetail(notMine);
        JobSupport.waitUntil("the other room", () -> "旁观房".equals(text(onlooker, R.id.title_text)));
        assertEquals("未开始", text(onlooker, R.id.run_room_status_title));
        // The organizer quits, and the room opened again as a new activity shows as closed.
        call(other, "room/quit", "{\"room_id\":" + notMine + "}");
        Activity closed = openDetail(notMine);
        JobSupport.waitUntil("the closed room", () -> closed.findViewById(R.id.run_room_status_2).isShown());
        // Two visible views carry the closed text.
        assertEquals(2, Collections.frequency(Start.visibleTexts(closed.getWindow().getDecorView()), "房间已关闭"));
        assertFalse(closed.findViewById(R.id.manage_run_room_text).isShown());

        JsonObject owner = JobSupport.registerUser("13900000131", "secret1", "房主癸未");
        // Thirty minutes plus 8 s: the date shows at first. The start-in-30-minutes command should
        // come about 8 s later, leaving a countdown in the 00:29:5x range, such as 00:29:52.
        long start = System.currentTimeMillis() + 30 * MINUTE + 8000;
        long soon = createRoom(owner, "半小时后", start);
        call(me, "room/join", "{\"room_id\":" + soon + ",\"force\":false}");
        Activity detail = openDetail(soon);
        JobSupport.waitUntil("the room", () -> "半小时后".equals(text(detail, R.id.title_text)));
        assertEquals("未开始", text(detail, R.id.run_room_status_title));
        assertEquals(new SimpleDateFormat("MM/dd HH:mm").format(new Date(start)), text(detail, R.id.run_room_status_time));
        JobSupport.waitUntil("the 30-minute command", () -> "距离开始".equals(text(detail, R.id.run_room_status_title)));
        assertTrue(text(detail, R.id.run_room_status_time).startsWith("00:29:5"));
        // Thirty minutes of virtual time run the countdown out, after which the start button
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(detail.findViewById(R.id.running_status_title).isShown());
    }

    /** Opened from a room's group conversation (only the group id known): the room is found among the user's groups. */
    @Test
    public void opensByItsChatGroup() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000014", "乙酉");
        JsonObject owner = JobSupport.registerUser("13900000141", "secret1", "房主丙戌");
        long roomId = createRoom(owner, "群里的房", System.currentTimeMillis() + 120 * MINUTE);
        call(me, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");
        // The room's chat_room_id is the group id the activity is opened with; no room id is
        // passed.
        String group = call(me, "room/detail", "{\"room_id\":" + roomId + "}").get("chat_room_id").getAsString();
        Activity detail = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RunRoomDetailActivity.class)
                .putExtra("KEY_FINISH_BACK", 0).putExtra("KEY_GROUP_ID", group));
        JobSupport.waitUntil("the room", () -> "群里的房".equals(text(detail, R.id.title_text)));
        assertEquals("(2/10)", text(detail, R.id.player_count_text));
    }

    private static String dialogText(int id) {
        return ((TextView) RoomResultDialog.getDialogView().findViewById(id)).getText().toString();
    }

    /**
     * Creates a 30-minute time race (type 0, distance 0, duration 1800) as the given owner and
     * returns its room_id.
     */
    static long createRoom(JsonObject owner, String name, long start) throws Exception {
        return call(owner, "room/create", "{\"name\":\"" + name + "\",\"type\":0,\"start\":" + start
                + ",\"distance\":0,\"duration\":1800,\"force\":false}").get("room_id").getAsLong();
    }

    /** An API call as the user; returns the reply's data. */
    static JsonObject call(JsonObject user, String path, String body) throws Exception {
        JsonObject reply = JobSupport.api("POST", path, body, user.get("user_id").getAsLong(), user.get("token").getAsString());
        // Any nonzero error_code fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), 0, reply.get("error_code").getAsInt());
        // Returns null when the reply has no data member.
        return reply.has("data") ? reply.getAsJsonObject("data") : null;
    }

    static Activity openDetail(long roomId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunRoomDetailActivity.class)
                .putExtra("KEY_FINISH_BACK", 0).putExtra("KEY_ROOM_ID", roomId);
        return Start.startActivity(intent);
    }

    static String text(Activity activity, int id) {
        // Shared by the other room tests, which import it statically.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
