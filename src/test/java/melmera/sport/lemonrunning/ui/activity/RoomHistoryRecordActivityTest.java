/*
 * Checks the room race result screen reached from the room history list, and how that screen
 * behaves for a room the server no longer knows. The first test builds its data through the server
 * API: an organizer creates a room, the user joins, and both commit. It then opens the history
 * list for run type 1, waits for the synced record and clicks it to reach
 * RoomHistoryRecordActivity. The second test starts that activity directly with a RunRecord that
 * carries an unknown room id. The API helpers are shared with RankingListActivityTest and
 * RunRoomDetailActivityTest.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static melmera.sport.lemonrunning.ui.activity.RankingListActivityTest.commit;
import static melmera.sport.lemonrunning.ui.activity.RankingListActivityTest.litStars;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.call;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.createRoom;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class RoomHistoryRecordActivityTest {

    /**
     * A finished room race, synced into the room history and opened from it: the result shows the room, the place,
     * the score and its parts (completed, first place; no speaking, not the organizer), and opens the ranking.
     */
    @Test
    public void showsAFinishedRoomsResultFromTheHistory() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000041", "辰");
        JsonObject organizer = JobSupport.registerUser("13900000410", "secret1", "房主巳");
        long roomId = createRoom(organizer, "傍晚赛", System.currentTimeMillis());
        call(me, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");
        // The user's 5200 m in 1805 s is the longer run next to the organizer's 1500 m in 600 s.
        // The expected 200 below is 100 for completing plus 100 for the rank.
        commit(me, roomId, 5200, 1805);
        commit(organizer, roomId, 1500, 600);

        Activity history = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), HistoryRecordListActivity.class)
                .putExtra("KEY_RUN_TYPE", 1));
        ExpandableListView records = history.findViewById(android.R.id.list);
        // The list is dragged before the wait, which then needs exactly one group, already
        // expanded.
        RunRoomListActivityTest.drag(history.findViewById(R.id.history_records_listview), 10, 400);
        JobSupport.waitUntil("the synced record", () -> records.getExpandableListAdapter() != null
                && records.getExpandableListAdapter().getGroupCount() == 1 && records.isGroupExpanded(0));
        // performItemClick takes a flat list position, which counts group rows as well as
        // children, so the packed position of child 0 in group 0 is converted first.
        int child = records.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        records.performItemClick(null, child, 0);
        Activity result = Start.followStartedActivities(history);
        assertEquals(RoomHistoryRecordActivity.class, result.getClass());

        JobSupport.waitUntil("the room's result", () -> "傍晚赛".equals(text(result, R.id.textView_roomName)));
        assertEquals("第1名", text(result, R.id.textView_rank));
        assertEquals("200", text(result, R.id.tv_total_score));
        assertEquals("+100", text(result, R.id.tv_complete_game_score));
        assertEquals("+100", text(result, R.id.tv_rank_score));
        assertEquals("+0", text(result, R.id.tv_speaker_score));
        assertEquals("+0", text(result, R.id.tv_room_organizer_score));
        // One lit star for this result.
        assertEquals(1, litStars(result.findViewById(R.id.starsView)));
        result.findViewById(R.id.btn_rankList).performClick();
        Intent ranking = shadowOf(result).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking intent carries both the room and the user whose result is shown.
        assertEquals(roomId, ranking.getLongExtra("KEY_ROOM_ID", 0));
        assertEquals(me.get("user_id").getAsLong(), ranking.getLongExtra("USER_ID", 0));
    }

    /** A record whose room the server no longer has (601) says so, instead of asking for it again without end. */
    @Test
    public void aRecordOfARoomTheServerNoLongerHasSaysSo() throws Exception {
        JobSupport.server();
        JobSupport.signIn("13800000042", "巳");
        RunRecord record = new RunRecord(System.currentTimeMillis());
        // Only the room id is set, and no room with this id was ever created on this server.
        record.setRoom_id(987654);
        Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RoomHistoryRecordActivity.class)
                .putExtra("KEY_ROOM_HISTORY_RECORD", record));
        JobSupport.waitUntil("the message", () -> "房间不存在".equals(JobSupport.toastText()));
    }
}
