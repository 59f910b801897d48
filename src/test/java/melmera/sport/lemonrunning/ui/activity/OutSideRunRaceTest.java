/*
 * Runs race runs of a room on the test server: a distance race reaching its target, one ended
 * short of it, a time race running out, and a two-player race reading its live place until the
 * player is removed. Each race creates its room through the API, then opens the run screen with
 * the intent the room screen builds, through raceIntent. It checks the sounds, the local record
 * and the server's room ranking. The run helpers come from OutSideRunActivityTest.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.pedometer.service.PedometerService;
import melmera.sport.lemonrunning.pedometer.settings.PreferenceStore;
import melmera.store.RunRecordStore;

/** A race run (80 m distance room): its own JVM, as AMap's SDK keeps the last fix of an earlier run. */
@RunWith(RobolectricTestRunner.class)
public class OutSideRunRaceTest {

    /**
     * Raw sound ids as JobSupport records them. Race tests check for run end sounds and the
     * kilometre's place voice.
     */
    private List<Integer> sounds;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        JobSupport.server();
        sounds = JobSupport.sounds();
        JobSupport.gps();
    }

    @After
    public void tearDown() throws Exception {
        JobSupport.dropPendingRequests();
        OutSideRunActivityTest.leave();
    }

    /** A room of the type (0 time, 1 distance) with its target, created by the user. */
    private static long room(JsonObject user, long start, int type, int distance, int duration) throws Exception {
        return JobSupport.api("POST", "room/create", "{\"name\":\"八号赛" + start + "\",\"type\":" + type + ",\"start\":"
                + start + ",\"distance\":" + distance + ",\"duration\":" + duration + ",\"force\":false}",
                user.get("user_id").getAsLong(), user.get("token").getAsString()).getAsJsonObject("data").get("room_id").getAsLong();
    }

    /** The run screen as the room screen opens it when its start-run succeeds (RoomRankingListener), with what it leaves. */
    private static Intent raceIntent(long roomId, int type, int distance, int duration, long start, long now) {
        // Sets the state the room screen leaves behind: the user's race start time, and run times
        // reset to now + 3000, which is when countdown's three seconds end.
        UserPrefs.getInstance().setUserTimestamp(start);
        LemonApplication.getInstance().resetRunTimes(now + 3000);
        // The extras are keyed as the run screen reads them, including KYE_DURATION. Players is 1
        // unless a test overrides it.
        return new Intent(RuntimeEnvironment.getApplication(), OutSideRunActivity.class)
                .putExtra("KEY_RUN_TYPE", 1).putExtra("KEY_ROOM_ID", roomId).putExtra("KEY_ROOM_TYPE", type)
                .putExtra("KEY_DISTANCE", distance).putExtra("KYE_DURATION", duration).putExtra("KEY_ROOM_PLAYERS", 1)
                .putExtra("KEY_ROOM_NAME", "八号赛").putExtra("KEY_ROOM_START_RUN_TIME", start).putExtra("KEY_START_TIME", now);
    }

    @Test
    public void distanceRaceEndsAtItsTargetAndCommitsToTheRoom() throws Exception {
        JsonObject user = JobSupport.signIn("13800000802", "跑者八二");
        long userId = user.get("user_id").getAsLong();
        // The room starts 2 s ahead, about when the countdown ends.
        long start = System.currentTimeMillis() + 2000;
        long roomId = room(user, start, 1, 80, 0);
        long now = System.currentTimeMillis();
        OutSideRunActivity run = OutSideRunActivityTest.countdown(Start.startActivity(raceIntent(roomId, 1, 80, 0, start, now)));

        for (int i = 0; i < 3; i++) {
            // Three fixes make two legs of about 44 m, some 89 m in all. That passes the 80 m
            // target, so the run ends at the third fix and fix returns when the service is gone.
            OutSideRunActivityTest.fix(run, 30.0 + i * 0.0004, now + i * 5000L);
        }
        assertTrue(sounds.contains(R.raw.oh_my_god));
        // Reaching the target finishes the screen by itself. next then destroys it and opens what
        // it started.
        assertTrue(run.isFinishing());
        OutSideRunActivityTest.next(run);
        JobSupport.waitUntil("the commit", () -> {
            RunRecord saved = RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.User_id.eq(userId));
            return saved != null && saved.getRecord_id() > 0;
        });
        RunRecord saved = RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.User_id.eq(userId));
        assertEquals(roomId, saved.getRoom_id());
        // The committed distance is the target, 80, not the roughly 89 m the legs add up to.
        assertEquals(80, saved.getDistance());
        JsonObject ranked = JobSupport.api("POST", "room/ranking", "{\"room_id\":" + roomId + "}", userId,
                user.get("token").getAsString()).getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(80, ranked.get("distance").getAsInt());
        // Status 2 is what a race finished at its target reads in the ranking.
        assertEquals(2, ranked.get("status").getAsInt());
        OutSideRunActivityTest.medalPopup();
    }

    @Test
    public void endingARaceShortOfItsTargetAsksFirstThenCommitsAndOpensTheRoom() throws Exception {
        JsonObject user = JobSupport.signIn("13800000805", "跑者八五");
        long start = System.currentTimeMillis() + 2000;
        long roomId = room(user, start, 1, 80, 0);
        OutSideRunActivity run = OutSideRunActivityTest.countdown(
                Start.startActivity(raceIntent(roomId, 1, 80, 0, start, System.currentTimeMillis())));

        // Pause, then end with no fixes, so the run is short of its 80 m target.
        run.findViewById(R.id.center_panel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        run.findViewById(R.id.right_panel).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("还没有完成目标，确定要结束跑步吗？",
                ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        // Confirming the dialog ends the run: run_finish plays and the room screen opens, flagged
        // as after a commit.
        dialog.findViewById(R.id.btn_primary).performClick();
        assertTrue(sounds.contains(R.raw.run_finish));
        JobSupport.waitUntil("the room screen", () -> shadowOf(run).peekNextStartedActivity() != null);
        Intent room = shadowOf(run).getNextStartedActivity();
        assertEquals(RunRoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getBooleanExtra("KEY_IS_ROOM_COMMIT", false));
        JsonObject ranked = JobSupport.api("POST", "room/ranking", "{\"room_id\":" + roomId + "}",
                user.get("user_id").getAsLong(), user.get("token").getAsString())
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        // A race ended short of its target ranks with status 3, while the races completed above
        // read 2.
        assertEquals(3, ranked.get("status").getAsInt());
    }

    @Test
    public void aTimeRaceEndsWhenItsTimeIsUpAndCommitsItsTime() throws Exception {
        JsonObject user = JobSupport.signIn("13800000806", "跑者八六");
        long userId = user.get("user_id").getAsLong();
        long now = System.currentTimeMillis();
        // A time room of duration 4 that starts now, with no distance target.
        long roomId = room(user, now, 0, 0, 4);
        OutSideRunActivity run = OutSideRunActivityTest.countdown(Start.startActivity(raceIntent(roomId, 0, 0, 4, now, now)));

        // Each poll moves the looper clock on by 1 s, until the time runs out and the run screen
        // finishes by itself.
        JobSupport.waitUntil("the time up", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return run.isFinishing();
        });
        assertTrue(sounds.contains(R.raw.oh_my_god));
        OutSideRunActivityTest.next(run);
        JobSupport.waitUntil("the commit", () -> {
            RunRecord saved = RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.User_id.eq(userId));
            return saved != null && saved.getRecord_id() > 0;
        });
        JsonObject ranked = JobSupport.api("POST", "room/ranking", "{\"room_id\":" + roomId + "}", userId,
                user.get("token").getAsString()).getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        // The committed duration is the room's 4, with the finished status 2.
        assertEquals(4, ranked.get("duration").getAsInt());
        assertEquals(2, ranked.get("status").getAsInt());
        OutSideRunActivityTest.medalPopup();
    }

    /**
     * A distance race of two, its run resumed at 990 m: each 5 s the run service syncs the run (room/sync_data) and
     * takes its live place, which the kilometre's voice reads (running ahead of the organizer, who has not started:
     * first of two, the win, not run_no); once the organizer removes the player (room/fire), the next sync is refused
     * and the service stops.
     */
    @Test
    public void aRaceRunReadsItsLivePlaceAndStopsOnceThePlayerIsRemoved() throws Exception {
        JsonObject organizer = JobSupport.registerUser("13900000807", "secret1", "房主八七");
        JsonObject user = JobSupport.signIn("13800000807", "跑者八七");
        long userId = user.get("user_id").getAsLong();
        long now = System.currentTimeMillis();
        long roomId = JobSupport.createRoom(organizer, "八号赛", now, user).get("room_id").getAsLong();
        // Two players, so the live place is out of two, with a 5000 m target that this test never
        // reaches.
        Intent race = raceIntent(roomId, 1, 5000, 0, now, now).putExtra("KEY_ROOM_PLAYERS", 2);
        // The run service picks this up at start as distance already run, so the next fixes cross
        // 1 km.
        PreferenceStore.getInstance().putFloat("RUN_DISTANCE", 990f); // as a race run killed at 990 m leaves it
        OutSideRunActivity run = OutSideRunActivityTest.countdown(Start.startActivity(race));

        // The service keeps its live place in a private field "rank", read here by reflection.
        // Value 1 means first place.
        java.lang.reflect.Field place = PedometerService.class.getDeclaredField("rank");
        place.setAccessible(true);
        JobSupport.waitUntil("the live place", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                return place.getInt(run.pedometerService) == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The fix at +5 s is the track's first point. The one at +10 s adds about 44 m, taking 990
        // m past 1000 m and triggering the kilometre's voice.
        OutSideRunActivityTest.fix(run, 30.0, now + 5000L);
        OutSideRunActivityTest.fix(run, 30.0004, now + 10000L);
        JobSupport.waitUntil("the kilometre's voice to its place", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return sounds.contains(R.raw.run_win) || sounds.contains(R.raw.run_no);
        });
        // The place read out at the kilometre is first of two, followed by the win sound.
        assertTrue(sounds.containsAll(java.util.Arrays.asList(R.raw.run_rank_you_1_2, R.raw.run_win)));
        assertFalse(sounds.contains(R.raw.run_no));

        // The organizer removes the player from the room. The service's next sync is refused and
        // it stops itself.
        JobSupport.api("POST", "room/fire", "{\"room_id\":" + roomId + ",\"user_id\":" + userId + "}",
                organizer.get("user_id").getAsLong(), organizer.get("token").getAsString());
        JobSupport.waitUntil("the run service stopped", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(run.pedometerService).isStoppedBySelf();
        });
    }
}
