/*
 * Tests the history list screen. It starts empty, a pull down syncs the server's records into
 * month groups, a pull up at the end loads the next page, and tapping a record opens that record's
 * screen. A second test stores a record locally, dated in a later month, and checks which month it
 * is listed under. pull fakes a complete drag gesture, and records counts record rows over all
 * month groups.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.Start;
import melmera.store.RunRecordStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryRecordListActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /** A finger drags the view down (dy > 0) or up and lets go. */
    private static void pull(View view, float dy) {
        // The finger starts low enough for the drag to stay on the view. For dy = 600 it goes 100,
        // 400, 700. For dy = -600 it goes 300, 0, -300.
        float y = dy > 0 ? 100 : 300;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /**
     * Returns 0 while no adapter is set yet.
     */
    private static int records(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int count = 0;
        for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
            // For example, a month with three records has four children and adds 3.
            count += adapter.getChildrenCount(group) - 1; // each month ends with a spacer row
        }
        return count;
    }

    @Test
    public void pullingDownSyncsTheHistoryPullingUpLoadsMoreAndAnItemOpensItsRecord() throws Exception {
        JsonObject user = JobSupport.signIn("13800000831", "跑者八三一");
        // Taken once, so the eleven extra records fall exactly 6, 12, … 66 days before now, spread
        // over several months.
        long now = System.currentTimeMillis();
        JsonObject newest = JobSupport.uploadFirstRun(user, 500);
        for (int i = 1; i < 12; i++) {
            // Distances 501 to 511 keep the records apart. Together with the first run there are
            // 12 records on the server.
            JobSupport.api("POST", "outside_record", "{\"distance\":" + (500 + i) + ",\"duration\":200,\"speed\":2.5,"
                    + "\"calories\":20,\"data\":\"\",\"date\":" + (now - i * 6 * 86400000L) + "}",
                    user.get("user_id").getAsLong(), user.get("token").getAsString());
        }
        HistoryRecordListActivity history = (HistoryRecordListActivity) Start.startActivity(new Intent(
                RuntimeEnvironment.getApplication(), HistoryRecordListActivity.class).putExtra("KEY_RUN_TYPE", 0));
        ExpandableListView list = history.refreshList.getRefreshableView();
        // Gives any load at start time a chance to finish. The list must still be empty, because
        // nothing is synced before a pull.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, records(list));

        pull(history.refreshList, 600);
        // The first page holds 10 of the 12 records.
        JobSupport.waitUntil("the synced first page", () -> records(list) == 10);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        // Group 0 is the month, in yyyy-MM form, of the newest record.
        assertEquals(month.format(new Date(newest.get("date").getAsLong())), history.groups.get(0).getMounth());
        shadowOf(Looper.getMainLooper()).idle();
        Start.draw(history.getWindow().getDecorView()); // the synced months, expanded, drawn as the screen shows them

        // Pulling up only loads more once the list is scrolled to its end.
        list.setSelection(list.getCount() - 1); // scrolled to the end
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        pull(history.refreshList, -600);
        // The second page adds the remaining 2 records.
        JobSupport.waitUntil("the next page", () -> records(list) == 12);

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The flat position counts group header rows as well. Subtracting the first visible
        // position turns it into an index among the list's current child views.
        int newestRow = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(newestRow - list.getFirstVisiblePosition()), newestRow,
                list.getItemIdAtPosition(newestRow));
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(OutSideRunRecordActivity.class.getName(), opened.getComponent().getClassName());
        // The record screen gets run type 2, although the list itself was opened with run type 0.
        assertEquals(2, opened.getIntExtra("KEY_RUN_TYPE", -1));
        assertEquals(newest.get("record_id").getAsLong(), opened.getLongExtra("record_id", 0));
    }

    @Test
    public void aRecordDatedAfterThisMonthIsListedInThisMonth() throws Exception {
        // A clock set back after the run leaves its record in a month still to come.
        JsonObject user = JobSupport.signIn("13800000832", "跑者八三二");
        // Forty days is more than any month's length, so this date always lies in a later month
        // than now.
        long later = System.currentTimeMillis() + 40 * 86400000L;
        RunRecordStore.getInstance().save(new RunRecord(user.get("user_id").getAsLong(), 0, 0, null, later,
                2, 0, 0, 600, 240, 2.5f, 30, true, true, null, null));
        HistoryRecordListActivity history = (HistoryRecordListActivity) Start.startActivity(new Intent(
                RuntimeEnvironment.getApplication(), HistoryRecordListActivity.class).putExtra("KEY_RUN_TYPE", 0));
        JobSupport.waitUntil("the local record", () -> records(history.refreshList.getRefreshableView()) == 1);
        // The record is grouped under its own (later) month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date(later)), history.groups.get(0).getMounth());
    }
}
