/*
 * Checks one full pass of the record sync service for a signed-in user: it pulls the server's
 * history into the local store, commits finished local runs and then stops itself. The test seeds
 * the server with a run recorded elsewhere and a room, and seeds the local store with three runs.
 * It then starts the service and polls until the service stops itself. Afterwards it compares the
 * local store, keyed by start time, with the server's history.
 */
package melmera.sport.lemonrunning.pedometer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.JobSupport;
import melmera.store.RunRecordStore;

/** Job 27's record sync and commit: SyncRecordService as the start leaves it running for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class RecordSyncServiceTest {

    /**
     * Track data every seeded record carries: two points 30 s apart and a 100 m total.
     */
    private static final String TRACK = "{\"list\":[{\"latitude\":30.0,\"longitude\":120.0,\"speed\":0.0,\"time\":1},"
            + "{\"latitude\":30.0009,\"longitude\":120.0,\"speed\":3.3,\"time\":30001}],\"allTimeLong\":30000,"
            + "\"dis\":100.0,\"maxSpeed\":0.0,\"minSpeed\":0.0,\"calories\":7,\"version\":2}";

    /**
     * Builds a local record around the shared track; speed is distance over 30, and finished
     * decides whether the run is one the service should commit.
     */
    private static RunRecord run(long userId, long roomId, int type, long start, int distance, boolean finished) {
        return new RunRecord(userId, roomId, 0, null, start, type, 0, 0, distance, 30, distance / 30f, 7, false, finished,
                TRACK.getBytes(), null);
    }

    @Test
    public void syncsTheServerHistoryInThenCommitsTheFinishedRunsAndStops() throws Exception {
        JobSupport.server();
        JsonObject user = JobSupport.signIn("13800000851", "跑者八五一");
        long userId = user.get("user_id").getAsLong();
        String token = user.get("token").getAsString();
        long now = System.currentTimeMillis();
        // A run the user uploaded from another phone.
        JobSupport.api("POST", "outside_record", "{\"distance\":700,\"duration\":300,\"speed\":2.3,\"calories\":40,"
                + "\"data\":\"\",\"date\":" + (now - 7200000) + "}", userId, token);
        // The room starts 2 s from now, so its record has the latest date and comes first in the
        // descending history.
        long start = now + 2000;
        long roomId = JobSupport.api("POST", "room/create", "{\"name\":\"同步赛\",\"type\":1,\"start\":" + start
                + ",\"distance\":100,\"duration\":0,\"force\":false}", userId, token)
                .getAsJsonObject("data").get("room_id").getAsLong();
        RunRecordStore.getInstance().save(run(userId, -1, 2, now - 3600000, 100, true));
        RunRecordStore.getInstance().save(run(userId, roomId, 1, start, 120, true));
        // Local runs: a finished free run an hour ago, the finished room run, and an unfinished
        // free run half an hour ago.
        RunRecordStore.getInstance().save(run(userId, -1, 2, now - 1800000, 300, false));

        SyncRecordService service = Robolectric.buildService(SyncRecordService.class).create().startCommand(0, 1).get();
        JobSupport.waitUntil("the service stopping itself", () -> shadowOf(service).isStoppedBySelf());

        Map<Long, RunRecord> byStart = new HashMap<>();
        for (RunRecord record : RunRecordStore.getInstance().queryList(RunRecordDao.Properties.User_id.eq(userId))) {
            byStart.put(record.getStart_time(), record);
        }
        // Three local runs plus the 700 m run pulled from the server, which had no local copy.
        assertEquals(4, byStart.size());
        assertEquals(700, byStart.get(now - 7200000).getDistance());
        assertTrue(byStart.get(now - 3600000).getIs_commit());
        assertTrue(byStart.get(start).getIs_commit());
        assertFalse(byStart.get(now - 1800000).getIs_commit());
        JsonArray held = JobSupport.api("GET", "room_record/history?start_pos=&order=desc", null, userId, token)
                .getAsJsonObject("data").getAsJsonArray("records");
        // The server holds the outside run and the two committed runs but not the unfinished one;
        // by descending date the race comes first and the hour-old run second.
        assertEquals(3, held.size());
        JsonObject outside = held.get(1).getAsJsonObject();
        assertEquals(now - 3600000, outside.get("date").getAsLong());
        assertEquals(100, outside.get("distance").getAsInt());
        // The committed run's local data URL is what the server stores as its data.
        assertEquals(byStart.get(now - 3600000).getData_url(), outside.get("data").getAsString());
        JsonObject race = held.get(0).getAsJsonObject();
        assertEquals(roomId, race.get("room_id").getAsLong());
        assertEquals(120, race.get("distance").getAsInt());
    }
}
