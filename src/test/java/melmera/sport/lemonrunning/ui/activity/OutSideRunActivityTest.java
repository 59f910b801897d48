/*
 * Exercises the outdoor run screen under Robolectric with JobSupport's test server, fake GPS and
 * sound recorder, from the pre-run screen through the countdown, fixes, pause and end of a run.
 * The static helpers are shared with the map and race tests. leave tears down whatever screens
 * remain, countdown gets a run screen to its bound and started service, next plays the system's
 * part when a screen hands over to the next, and fix feeds one GPS point and waits until the
 * service holds it. Each test signs in its own user, so lookups of the latest record by user id
 * only see that test's run.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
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
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.store.RunRecordStore;

@RunWith(RobolectricTestRunner.class)
public class OutSideRunActivityTest {

    /**
     * Raw sound resource ids as JobSupport.sounds() records them. The first test reads the first
     * four in order; later checks only ask whether an id is present.
     */
    private List<Integer> sounds;

    @Before
    public void setUp() throws Exception {
        // Set before any screen starts, because countdown asserts that the run screen's
        // pedometerService has been bound.
        System.setProperty("robolectric.bindRealServices", "true");
        // The server has to be up before a test signs in, and the sound and GPS hooks before a
        // screen starts a run.
        JobSupport.server();
        sounds = JobSupport.sounds();
        JobSupport.gps();
    }

    @After
    public void tearDown() throws Exception {
        // Pending requests are dropped before the screens are destroyed, while the main looper is
        // idled in leave.
        JobSupport.dropPendingRequests();
        leave();
    }

    /** The user leaves the app: the screens still up are destroyed, which also ends a run still going. */
    static void leave() {
        // At most ten passes, each destroying the current top of ActivityStack. A screen that
        // stays registered cannot loop the teardown forever.
        for (int i = 0; i < 10 && melmera.sport.lemonrunning.util.ActivityStack.getInstance().hasActivities(); i++) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(
                    melmera.sport.lemonrunning.util.ActivityStack.getInstance().getTopActivity());
        }
        // Runs whatever the destroyed screens posted to the main looper before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the run screen's 3-2-1-GO pass: the run service is then bound and started. */
    static OutSideRunActivity countdown(Activity screen) throws Exception {
        OutSideRunActivity run = (OutSideRunActivity) screen;
        // Three seconds of main-looper clock cover the 3-2-1-GO. A shorter idle leaves
        // pedometerService null and fails the assert below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("the run service is bound", run.pedometerService);
        // Hands the bound service the start the screen sent it. Fixes fed after this are taken
        // into its location list.
        JobSupport.deliverStarts(run.pedometerService);
        return run;
    }

    /**
     * The system's part when the app moves on to its next screen: the front one pauses, the next comes up, then the
     * front one stops (and is destroyed when it finished).
     */
    static Activity next(Activity front) throws Exception {
        // Flushes work the click posted, such as the startActivity, so that
        // followStartedActivities finds the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(front);
        Activity next = Start.followStartedActivities(front);
        system.callActivityOnStop(front);
        // A screen that did not finish is only stopped and stays in the stack. The map test
        // depends on this: the run screen later takes a new intent.
        if (front.isFinishing()) {
            system.callActivityOnDestroy(front);
        }
        return next;
    }

    /** Waits for the popup of the medals a first run earns (so that loading them ends within the test). */
    static void medalPopup() throws Exception {
        // Polls until the latest dialog is a MedalDailog, so the medal load finishes inside the
        // test rather than in the next one.
        JobSupport.waitUntil("the medal popup", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof melmera.sport.lemonrunning.ui.dialog.MedalDailog);
    }

    /**
     * Feeds a fix (longitude 120) 5 s of the device's clock after the last one, and waits until the run service has
     * taken it (feeding it again after AMap's 5 s cycle: it starts listening a moment after the service starts it).
     */
    static void fix(OutSideRunActivity run, double latitude, long time) throws Exception {
        // Wall-clock time of the last feed, held in an array so the lambda can update it. It
        // starts at 0, so the first poll feeds at once.
        long[] fed = {0};
        JobSupport.waitUntil("the fix at " + time, () -> {
            // A null service means the run ended at this fix, for example a distance race reaching
            // its target, so the wait counts it as taken.
            if (run.pedometerService == null) {
                return true; // the run ended at this fix
            }
            try {
                List<melmera.sport.lemonrunning.model.LocationBeen> list = run.pedometerService.copyLocationList();
                // A fix counts as taken when the service's last point carries this exact time.
                if (!list.isEmpty() && list.get(list.size() - 1).getTime() == time) {
                    return true;
                }
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
            // Refeeds only after 5.5 s of real time since the last feed. Before each feed, 5 s of
            // looper clock pass, so AMap's location cycle comes round once per feed.
            if (System.currentTimeMillis() - fed[0] > 5500) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                JobSupport.fix(latitude, 120.0, time);
                fed[0] = System.currentTimeMillis();
            }
            return false;
        });
    }

    /**
     * Distance in metres along the meridian at longitude 120, the longitude fix always feeds.
     * Between latitudes 30.0 and 30.0004 it is about 44 m.
     */
    private static float metres(double fromLatitude, double toLatitude) {
        float[] result = new float[1];
        Location.distanceBetween(fromLatitude, 120.0, toLatitude, 120.0, result);
        return result[0];
    }

    @Test
    public void freeRunFromThePreRunScreenEndsWithARecordSavedAndUploaded() throws Exception {
        // The returned JSON carries the user's token, which is needed later for the history
        // request.
        JsonObject user = JobSupport.signIn("13800000801", "跑者八一");
        Activity shape = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RunShapeActivity.class)
                .putExtra("KEY_ROOM_ID", 0L));
        shape.findViewById(R.id.ib_run_shape_start).performClick();
        // Room type 2 is what the pre-run screen passes for a free run. Both other tests in this
        // class start the run screen with it directly.
        assertEquals(2, shadowOf(shape).peekNextStartedActivity().getIntExtra("KEY_ROOM_TYPE", -1));
        OutSideRunActivity run = countdown(next(shape));
        // The countdown plays its four sounds before anything else in the run.
        assertEquals(Arrays.asList(R.raw.three2, R.raw.two2, R.raw.one2, R.raw.gogogo), sounds.subList(0, 4));

        long time = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            // Four fixes 0.0004° of latitude and 5 s apart make three equal legs.
            fix(run, 30.0 + i * 0.0004, time + i * 5000L);
        }
        // Three legs of about 44 m give roughly 133 m. That is shown as "0.13" km and clears the
        // 100 m floor the next test hits.
        float expected = 3 * metres(30.0, 30.0004);
        assertEquals(String.format("%.2f", expected / 1000f), ((TextView) run.findViewById(R.id.kilo_text)).getText().toString());
        assertFalse("00'00''".equals(((TextView) run.findViewById(R.id.speed_text)).getText().toString()));
        assertFalse("00:00:00".equals(((TextView) run.findViewById(R.id.kilo_time_text)).getText().toString()));

        // A tap on the centre panel pauses the run. The right panel (end) then shows and run_pause
        // plays.
        run.findViewById(R.id.center_panel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(run.findViewById(R.id.right_panel).isShown());
        assertTrue(sounds.contains(R.raw.run_pause));
        // Ending a run of over 100 m goes straight to the record screen, with no dialog.
        run.findViewById(R.id.right_panel).performClick();
        OutSideRunRecordActivity record = (OutSideRunRecordActivity) next(run);

        long userId = UserPrefs.getInstance().getUserId();
        // A positive record id shows the record was uploaded, not just saved locally.
        JobSupport.waitUntil("the upload", () -> {
            RunRecord saved = RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.User_id.eq(userId));
            return saved != null && saved.getRecord_id() > 0;
        });
        RunRecord saved = RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.User_id.eq(userId));
        assertTrue(saved.getIs_finish());
        assertEquals(2, saved.getType());
        // A 1.5 m tolerance, as the saved distance may differ slightly from the on-device sum of
        // the legs.
        assertEquals(expected, saved.getDistance(), 1.5f);
        assertEquals(String.format("%.2f", saved.getDistance() / 1000f),
                ((TextView) record.findViewById(R.id.distance_text)).getText().toString());
        // The history in descending order puts this user's only record first. Its id, distance and
        // data URL must match the local copy.
        JsonObject held = JobSupport.api("GET", "room_record/history?start_pos=&order=desc", null, userId,
                user.get("token").getAsString()).getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(saved.getRecord_id(), held.get("record_id").getAsLong());
        assertEquals(saved.getDistance(), held.get("distance").getAsInt());
        assertEquals(saved.getData_url(), held.get("data").getAsString());
        // A first run earns medals; waiting for their popup keeps that load inside this test.
        medalPopup();
    }

    @Test
    public void aFreeRunUnder100MetresAsksAndQuitsWithoutARecord() throws Exception {
        JobSupport.signIn("13800000803", "跑者八三");
        long now = System.currentTimeMillis();
        // Starts the run screen directly as a free run (run type 0, room type 2), so no fix is
        // ever fed.
        OutSideRunActivity run = countdown(Start.startActivity(new Intent(RuntimeEnvironment.getApplication(),
                OutSideRunActivity.class).putExtra("KEY_RUN_TYPE", 0).putExtra("KEY_ROOM_TYPE", 2).putExtra("KEY_START_TIME", now)));

        // Back while running only shows the toast and keeps the screen.
        run.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("正在跑步，请先结束跑步再退出", JobSupport.toastText());
        assertFalse(run.isFinishing());

        run.findViewById(R.id.center_panel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ending after a pause with no fixes has a distance of 0. That is under 100 m, so a dialog
        // replaces the record screen.
        run.findViewById(R.id.right_panel).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("跑步距离不足100米，无法提交成绩",
                ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        // Confirming quits to MainActivity. The short run leaves no record for this user.
        dialog.findViewById(R.id.btn_primary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
        // Gives any background save a moment before checking that none was stored.
        Thread.sleep(200);
        assertEquals(null, RunRecordStore.getInstance().findLatest(
                RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId())));
    }

    @Test
    public void swipingUpLocksTheMapButtonAndSwipingDownUnlocksIt() throws Exception {
        JobSupport.signIn("13800000804", "跑者八四");
        OutSideRunActivity run = countdown(Start.startActivity(new Intent(RuntimeEnvironment.getApplication(),
                OutSideRunActivity.class).putExtra("KEY_RUN_TYPE", 0).putExtra("KEY_ROOM_TYPE", 2)
                .putExtra("KEY_START_TIME", System.currentTimeMillis())));
        android.view.View lock = run.findViewById(R.id.btn_lock_screen);
        // A swipe up on the lock button locks the screen, which disables the map button. A swipe
        // down unlocks it again.
        swipe(lock, -100);
        assertFalse(run.findViewById(R.id.btn_bottom_map).isEnabled());
        swipe(lock, 100);
        assertTrue(run.findViewById(R.id.btn_bottom_map).isEnabled());
    }

    /**
     * One touch gesture. DOWN at (10, 200) at time 0, then UP 50 ms later at y 200+dy: a negative
     * dy moves up. The 1 s idle lets the view settle before the buttons are checked.
     */
    private static void swipe(android.view.View view, float dy) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
