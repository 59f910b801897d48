/*
 * Drives the room list end to end against the test server. Twelve rooms are created, each by a
 * separate organizer, and the main screen is launched. Its slanted banner is tapped near the right
 * edge to reach the list. Paging, sorting, refreshing and opening a room are then checked through
 * the list's adapter. The adapter holds one row ahead of the rooms, so counts are written as 1 + n
 * and the first room sits at position 1. The package-visible drag helper fakes a finger gesture
 * over any view.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class RunRoomListActivityTest {

    /** Rooms of other users: the list pages by ten, pulls up for more, sorts by distance, pulls down for new rooms, opens one. */
    @Test
    public void listPagesSortsAndOpensARoom() throws Exception {
        JobSupport.server();
        JobSupport.signIn("13800000001", "甲");
        // Thirteen slots: twelve rooms now, and a thirteenth created later so the pull-down
        // refresh has something new to show.
        long[] ids = new long[13];
        for (int i = 0; i < 12; i++) {
            ids[i] = createRoom(i);
        }

        Activity main = Start.launch(2000);
        View banner = main.findViewById(R.id.slash_image);
        long t = SystemClock.uptimeMillis();
        // A touch 5 px from the right edge at mid-height lands on the rooms side of the banner;
        // down and up share one timestamp.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, banner.getWidth() - 5, banner.getHeight() / 2f, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, banner.getWidth() - 5, banner.getHeight() / 2f, 0));
        RunRoomListActivity list = (RunRoomListActivity) Start.followStartedActivities(main);
        ListView rooms = (ListView) list.listView.getRefreshableView();
        // The first page holds ten rooms plus the leading row.
        JobSupport.waitUntil("first page", () -> rooms.getAdapter().getCount() == 1 + 10);
        // Room 0, created first, heads the first page.
        assertEquals("列表房0", nameAt(rooms, 1));

        // Selecting the last row puts the list at its bottom, so the upward drag below is taken as
        // a pull-up for the next page and not as a plain scroll.
        rooms.setSelection(rooms.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list.listView, list.listView.getHeight() - 10, 10);
        // The two remaining rooms arrive: 1 + 12 rows.
        JobSupport.waitUntil("second page", () -> rooms.getAdapter().getCount() == 1 + 12);

        // The sort button opens a popup whose second item orders by distance.
        list.findViewById(R.id.btn_sort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.filterSecondItem).performClick();
        // Room 11 has the longest distance of the twelve, (11 + 1) * 1000 = 12000, so it heads the
        // list only when the order is descending by distance.
        JobSupport.waitUntil("sorted by distance", () -> "列表房11".equals(nameAt(rooms, 1)));
        // Re-sorting reloads from the first page, so the count falls back to ten rooms plus the
        // leading row.
        assertEquals(1 + 10, rooms.getAdapter().getCount());

        // A room created after the list loaded appears only after a refresh.
        ids[12] = createRoom(12);
        // Back at the top, a downward drag from near the top to near the bottom is a
        // pull-to-refresh.
        rooms.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list.listView, 10, list.listView.getHeight() - 10);
        // Room 12 has distance 13000, the largest, so it heads the list while the distance order
        // still holds after the refresh.
        JobSupport.waitUntil("refreshed", () -> "列表房12".equals(nameAt(rooms, 1)));

        // Clicking position 1 opens the room at the top.
        rooms.performItemClick(rooms.getChildAt(0), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RunRoomDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the newest room's id under KEY_ROOM_ID.
        assertEquals(ids[12], detail.getLongExtra("KEY_ROOM_ID", 0));
    }

    /** Room i of a new organizer: a distance race of i + 1 km starting in i + 2 hours. */
    private static long createRoom(int i) throws Exception {
        // Each room gets its own organizer, whose phone number ends in 10 + i, so calls for i from
        // 0 to 12 each register a different user.
        JsonObject owner = JobSupport.registerUser("139000000" + (10 + i), "secret1", "房主" + i);
        // Start is now plus i + 2 hours in milliseconds, and distance is (i + 1) * 1000. For
        // example, room 3 starts 5 * 3600 * 1000 = 18000000 ms from now with distance 4000.
        return JobSupport.api("POST", "room/create", "{\"name\":\"列表房" + i + "\",\"type\":1,\"start\":"
                + (System.currentTimeMillis() + (i + 2) * 3600 * 1000L) + ",\"distance\":" + (i + 1) * 1000
                + ",\"duration\":0,\"force\":false}", owner.get("user_id").getAsLong(), owner.get("token").getAsString())
                .getAsJsonObject("data").get("room_id").getAsLong();
    }

    private static String nameAt(ListView rooms, int position) {
        // Passing a null convertView builds a fresh row for the position, so rows scrolled out of
        // view can be read too.
        View row = rooms.getAdapter().getView(position, null, rooms);
        return ((TextView) row.findViewById(R.id.name_room)).getText().toString();
    }

    /** A finger drawn over the view from one height to another. */
    static void drag(View view, float fromY, float toY) {
        // Ten moves 10 ms apart spread the distance evenly; a drag from 10 to 310 moves through
        // 40, 70, … 310. The up event comes 20 ms after the last move, and the main looper is
        // drained so the view's reaction runs before the caller checks.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
