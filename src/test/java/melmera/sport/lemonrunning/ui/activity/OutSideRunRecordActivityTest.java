/*
 * Opens a history record whose track exists only on the server, and checks that the record screen
 * fetches and stores the points and shows the totals. The record is uploaded through
 * outside_record, then saved locally with the returned id and data URL but with no points. Opening
 * the screen with that record id makes it load the track. The test then checks that the points are
 * stored locally, that the totals are shown, and that the share popup opens.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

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
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.store.RunRecordStore;

@RunWith(RobolectricTestRunner.class)
public class OutSideRunRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only the server is needed: no run is started here, so there is no GPS, sound or service
        // setup.
        JobSupport.server();
    }

    @Test
    public void aHistoryRecordWithoutPointsFetchesThemFromItsDataUrlAndShares() throws Exception {
        JsonObject user = JobSupport.signIn("13800000821", "跑者八二一");
        long userId = user.get("user_id").getAsLong();
        // The run is dated an hour back, as a history record would be.
        long date = System.currentTimeMillis() - 3600000L;
        // Three points 0.009° apart and 5 minutes apart, a 600000 ms (10 minute) track. The dis
        // value of 2000 m is given directly, not derived from the points.
        String track = "{\"list\":[{\"latitude\":30.0,\"longitude\":120.0,\"speed\":3.0,\"time\":" + date + "},"
                + "{\"latitude\":30.009,\"longitude\":120.0,\"speed\":3.3,\"time\":" + (date + 300000) + "},"
                + "{\"latitude\":30.018,\"longitude\":120.0,\"speed\":3.1,\"time\":" + (date + 600000) + "}],"
                + "\"allTimeLong\":600000,\"dis\":2000.0,\"maxSpeed\":3.5,\"minSpeed\":3.0,\"calories\":150,\"version\":2}";
        JsonObject body = new JsonObject();
        body.addProperty("distance", 2000);
        body.addProperty("duration", 600);
        body.addProperty("speed", 3.33f);
        body.addProperty("calories", 150);
        body.addProperty("data", track);
        body.addProperty("date", date);
        // The upload returns the record id and the data URL the screen fetches the points from.
        JsonObject uploaded = JobSupport.api("POST", "outside_record", body.toString(), userId,
                user.get("token").getAsString()).getAsJsonObject("data");
        // The record as a history sync leaves it: committed, with its data URL and no points.
        RunRecordStore.getInstance().save(new RunRecord(userId, -1, uploaded.get("record_id").getAsLong(), null, date, 2,
                0, 0, 2000, 600, 3.33f, 150, true, true, null, uploaded.get("data").getAsString()));

        // Run type 2 with the record id makes the screen load the saved record. Its missing points
        // send it to the data URL.
        OutSideRunRecordActivity record = (OutSideRunRecordActivity) Start.startActivity(new Intent(
                RuntimeEnvironment.getApplication(), OutSideRunRecordActivity.class).putExtra("KEY_RUN_TYPE", 2)
                .putExtra("record_id", uploaded.get("record_id").getAsLong()).putExtra("KEY_ROOM_START_RUN_TIME", date));
        // Polls until the fetched points are written back to the saved record.
        JobSupport.waitUntil("the points", () -> {
            RunRecord saved = RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.User_id.eq(userId));
            return saved.getLocation_points() != null;
        });
        LocationPoints points = LemonApplication.getInstance().getGson().fromJson(new String(RunRecordStore.getInstance()
                .findLatest(RunRecordDao.Properties.User_id.eq(userId)).getLocation_points()), LocationPoints.class);
        assertEquals(3, points.getList().size());
        // 2000 m shows as "2.00" km, and 600 s as "00:10:00".
        assertEquals("2.00", ((TextView) record.findViewById(R.id.distance_text)).getText().toString());
        assertEquals("00:10:00", ((TextView) record.findViewById(R.id.duration_text)).getText().toString());
        assertEquals("150", ((TextView) record.findViewById(R.id.calories_text)).getText().toString());
        // The pace is 600 s over 2 km, so 300 s per km, which shows as "05'00''".
        assertEquals("05'00''", ((TextView) record.findViewById(R.id.avg_speed_text)).getText().toString());

        record.findViewById(R.id.iv_share).performClick();
        // Share opens a popup window on the application, not a new screen.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }
}
