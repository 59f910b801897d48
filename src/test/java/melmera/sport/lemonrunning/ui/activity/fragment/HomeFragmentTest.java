/*
 * Tests the main screen's home tab against the test server, with local data prepared first. The
 * first case sets up a profile, an uploaded first run, eight local run records, a joined room
 * twenty minutes out and a published campaign. It then checks the profile figures, the texts the
 * pace chart draws, the room countdown and the campaign dialog. It also taps both halves of the
 * slanted entry, including the location permission prompt. The second case puts a room twelve
 * seconds out and checks that the countdown turns into the started sign.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.model.RoomDetailBeen;
import melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivity;
import melmera.sport.lemonrunning.ui.activity.RunRoomListActivity;
import melmera.sport.lemonrunning.ui.activity.RunShapeActivity;
import melmera.sport.lemonrunning.ui.activity.WebActivity;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.store.RoomDetailStore;
import melmera.store.RunRecordStore;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Creates a room as the user starting at the given time and stores it as the room screens leave a joined room. */
    private static long joinedRoom(JsonObject user, long start) throws Exception {
        long userId = user.get("user_id").getAsLong();
        String token = user.get("token").getAsString();
        // Type 0 with duration 1800; the name carries the start time so that rooms differ.
        JsonObject room = JobSupport.api("POST", "room/create", "{\"name\":\"房间" + start + "\",\"type\":0,\"start\":" + start
                + ",\"duration\":1800}", userId, token).getAsJsonObject("data");
        // The detail response is parsed with the app's own Gson into RoomDetailBeen, and only its
        // data part is saved locally.
        RoomDetailStore.getInstance().save(LemonApplication.getInstance().getGson().fromJson(JobSupport.api("POST",
                "room/detail", "{\"room_id\":" + room.get("room_id") + "}", userId, token), RoomDetailBeen.class).data);
        return room.get("room_id").getAsLong();
    }

    /** A tap on the start-run (left) or rooms (right) part of the slanted entry. */
    private static void tapEntry(Activity main, float across) {
        View entry = main.findViewById(R.id.slash_image);
        long now = SystemClock.uptimeMillis();
        // For a 1000 px wide entry, across = 0.9 taps x = 900, on the rooms side.
        float x = entry.getWidth() * across;
        float y = entry.getHeight() / 2f;
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        // Drains the looper so a started activity or permission request is recorded before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the pace chart draws: the middle, slowest and fastest paces, then one date per record. */
    private static List<String> chartTexts(Activity main) {
        View chart = main.findViewById(R.id.speed_chart);
        // A bitmap of the chart's size backs the canvas, and the legacy canvas shadow records each
        // drawText so the texts can be read back in draw order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void homeTabShowsTheProfileThePaceChartTheRoomCountdownAndTheCampaignAndOpensRunsAndRooms() throws Exception {
        JsonObject user = JobSupport.signIn("13800000721", "首页跑者");
        long userId = user.get("user_id").getAsLong();
        // The uploaded 3000 later shows as 3.00 in the distance text.
        JobSupport.uploadFirstRun(user, 3000);
        // the avatar: an image the server serves (240 px)
        JobSupport.api("POST", "profile", "{\"avatar\":\"http://127.0.0.1:" + JobSupport.server().getPort()
                + "/medal/3_big_color.png\"}", userId, user.get("token").getAsString());
        // Milliseconds in a day.
        long day = 86400000L;
        long today = System.currentTimeMillis();
        // Eight finished runs of type 2, one per day going back from yesterday. Run i has speed 2
        // + 0.25 * i, so yesterday's is 2.25 and the oldest, eight days back, is 4.00.
        for (int i = 1; i <= 8; i++) {
            RunRecord run = new RunRecord(today - i * day);
            run.setUser_id(userId);
            run.setType(2);
            run.setSpeed(2f + i * 0.25f);
            run.setIs_finish(true);
            RunRecordStore.getInstance().save(run);
        }
        // A room starting in twenty minutes, so the countdown reads 19:xx once the screen is up.
        long roomId = joinedRoom(user, today + 20 * 60000);
        JobSupport.server().publishCampaign("夏日跑", "夏天一起跑", "http://127.0.0.1:1/icon.png",
                "http://127.0.0.1:1/banner.png", "http://127.0.0.1:1/summer");

        Activity main = Start.launch(2000);
        // The profile arrives after launch, so the name is awaited.
        JobSupport.waitUntil("the profile", () -> "首页跑者".equals(text(main, R.id.name_text)));
        assertEquals("3.00", text(main, R.id.distance_text));
        JobSupport.waitUntil("the avatar", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley hands images over in batches
            return ((ImageView) main.findViewById(R.id.avatar_image)).getDrawable().getIntrinsicWidth() == 240;
        });
        assertEquals("150", text(main, R.id.calorie_text));

        // the seven latest local runs, the latest on the right: paces 2.25 .. 3.75 m/s
        List<String> chart = chartTexts(main);
        // The middle label is the midpoint of 2.25 and 3.75, which is 3.0, formatted without the
        // /KM suffix.
        assertEquals(RunCalculator.formatPaceMinSecInt(3f), chart.get(0));
        // Index 2 holds the slowest speed, 2.25, and index 3 the fastest, 3.75, both with /KM;
        // index 1 is not checked.
        assertEquals(RunCalculator.formatPaceMinSecInt(2.25f) + "/KM", chart.get(2));
        assertEquals(RunCalculator.formatPaceMinSecInt(3.75f) + "/KM", chart.get(3));
        // Dates run oldest first: index 4 is seven days back and index 10 is yesterday. The eighth
        // run is left out of the chart, giving 4 + 7 = 11 texts.
        assertEquals(RunCalculator.formatDate("MM/dd", today - 7 * day), chart.get(4));
        assertEquals(RunCalculator.formatDate("MM/dd", today - day), chart.get(10));
        assertEquals(11, chart.size());

        assertTrue(main.findViewById(R.id.count_down_text).isShown());
        // A time from 19:00 to 19:59 shows minutes and seconds left from twenty minutes.
        assertTrue(text(main, R.id.count_down_text).matches("19:[0-5]\\d"));
        // The countdown opens the joined room's detail.
        main.findViewById(R.id.count_down_text).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(RunRoomDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(roomId, detail.getLongExtra("KEY_ROOM_ID", 0));

        assertTrue(main.findViewById(R.id.campaign_icon).isShown());
        main.findViewById(R.id.campaign_icon).performClick();
        Dialog campaign = ShadowDialog.getLatestDialog();
        // The campaign dialog's banner opens the web screen with the campaign's url and title.
        campaign.findViewById(R.id.banner_img).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/summer", page.getStringExtra("key_url"));
        assertEquals("夏日跑", page.getStringExtra("key_title"));

        // The right part of the entry opens the room list.
        tapEntry(main, 0.9f);
        assertEquals(RunRoomListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // start a run: the location permission is asked first; refused, a tip; granted, the pre-run screen for the room
        tapEntry(main, 0.1f);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The first request is refused, with both requested permissions denied, and a toast
        // follows.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.home_location_permission_fail), JobSupport.toastText());
        // Clears starts left from the refused attempt, so the search below sees only the second
        // one.
        shadowOf(main).clearNextStartedActivities();
        tapEntry(main, 0.1f);
        asked = shadowOf(main).getLastRequestedPermission();
        // Granting in the application shadow lets permission checks made after the callback pass
        // as well.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent run = shadowOf(main).getNextStartedActivity();
        // Other starts may come before the pre-run screen, so intents are skipped, including those
        // without a component, until one targets RunShapeActivity.
        while (run.getComponent() == null || !RunShapeActivity.class.getName().equals(run.getComponent().getClassName())) {
            run = shadowOf(main).getNextStartedActivity();
        }
        // The pre-run screen receives the joined room's id.
        assertEquals(roomId, run.getLongExtra("KEY_ROOM_ID", 0));
    }

    @Test
    public void theCountdownTurnsToTheStartedSignAtTheRoomsStart() throws Exception {
        JsonObject user = JobSupport.signIn("13800000722", "开跑跑者");
        // A room starting twelve seconds from now.
        long start = System.currentTimeMillis() + 12000;
        joinedRoom(user, start);
        Activity main = Start.launch(2000);
        TextView countdown = main.findViewById(R.id.count_down_text);
        assertTrue(countdown.isShown());
        // If more than a second remains, the countdown must read 00:00 to 00:19, and the test then
        // sleeps in real time until 500 ms past the start.
        if (System.currentTimeMillis() < start - 1000) {
            assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:[01]\\d"));
            Thread.sleep(start + 500 - System.currentTimeMillis());
        }
        // Advancing the looper twelve seconds runs the pending countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(countdown.isShown());
        // At the start the text is empty and the background is the starting drawable.
        assertEquals("", countdown.getText().toString());
        assertEquals(R.drawable.main_social_challenge_btn_starting, shadowOf(countdown.getBackground()).getCreatedFromResId());
    }
}
