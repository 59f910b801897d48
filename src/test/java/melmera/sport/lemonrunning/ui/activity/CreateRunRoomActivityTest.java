/*
 * Drives the room-creation screen end to end against the local server that JobSupport.server()
 * starts, then reads each created room back through the room/detail API to check what the server
 * stored. openCreate goes from the room list to the screen its "+" starts. detailOpenedBy waits
 * for the room-detail intent the create screen sends and starts that screen. roomDetail queries
 * the server as the signed-in user. wheel and shown find views anywhere under the window's decor
 * view, so they also reach the picker popups that are not part of the activity layout.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.pickerview.lib.WheelView;

@RunWith(RobolectricTestRunner.class)
public class CreateRunRoomActivityTest {

    /**
     * "+" on the room list, a name, the distance type, a start time and a target from the pickers: the room is
     * created as chosen and its detail opens. A second room, with no name and the default time race, while in
     * the first: the 507 dialog names the first, and its confirm creates the second (named by the server) with
     * force, which leaves (and so cancels) the first.
     */
    @Test
    public void createsRoomsAndForcesPastTheRoomTheUserIsIn() throws Exception {
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000002", "乙");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 3);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Activity create = openCreate();
        ((EditText) create.findViewById(R.id.et_room_name)).setText("晨跑房");
        create.findViewById(R.id.tv_type_distance).performClick();
        create.findViewById(R.id.layout_start_time).performClick();
        // The year wheel is indexed from 1900, so year Y sits at item Y - 1900. Calendar.MONTH is
        // already zero-based. The day needs - 1 because day 1 is item 0. Hour and minute map one
        // to one.
        wheel(create, R.id.year).setCurrentItem(start.get(Calendar.YEAR) - 1900);
        wheel(create, R.id.month).setCurrentItem(start.get(Calendar.MONTH));
        wheel(create, R.id.day).setCurrentItem(start.get(Calendar.DAY_OF_MONTH) - 1);
        wheel(create, R.id.hour).setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
        wheel(create, R.id.min).setCurrentItem(start.get(Calendar.MINUTE));
        // Both pickers have a btnSubmit; shown returns the one that is on screen now.
        shown(create.getWindow().getDecorView(), R.id.btnSubmit).performClick();
        create.findViewById(R.id.layout_target).performClick();
        // Item 2 of the target wheel is the 10 km choice, which the label shows as "10公里" and the
        // server stores as 10000 metres.
        wheel(create, R.id.options1).setCurrentItem(2);
        shown(create.getWindow().getDecorView(), R.id.btnSubmit).performClick();
        assertEquals("10公里", ((TextView) create.findViewById(R.id.tv_target_value)).getText().toString());

        create.findViewById(R.id.btn_create_room).performClick();
        // The detail screen starts only after the server answers the create request, so
        // detailOpenedBy polls for it.
        RunRoomDetailActivity first = (RunRoomDetailActivity) detailOpenedBy(create);
        // Defaults to 0 when the extra is missing; roomDetail would then ask about room 0.
        long firstId = first.getIntent().getLongExtra("KEY_ROOM_ID", 0);
        JsonObject room = roomDetail(me, firstId);
        assertEquals("晨跑房", room.get("name").getAsString());
        assertEquals(1, room.get("type").getAsInt());
        assertEquals(10000, room.get("distance").getAsInt());
        assertEquals(start.getTimeInMillis(), room.get("start").getAsLong());
        // The title comes from an asynchronous load of the room, so it is waited for rather than
        // read at once.
        JobSupport.waitUntil("the new room's detail", () ->
                "晨跑房".equals(((TextView) first.findViewById(R.id.title_text)).getText().toString()));

        // A fresh list and create screen with nothing filled in, so the form's defaults are what
        // gets sent.
        Activity second = openCreate();
        second.findViewById(R.id.btn_create_room).performClick();
        // A dialog without confirm_message (such as a loading dialog) does not end the wait; only
        // the confirm dialog does.
        JobSupport.waitUntil("the 507 dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("晨跑房", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        dialog.findViewById(R.id.confirm_positive_btn).performClick();
        // Confirming closes the dialog at once, before the forced create's reply arrives.
        assertFalse(dialog.isShowing());
        long secondId = detailOpenedBy(second).getIntent().getLongExtra("KEY_ROOM_ID", 0);
        JsonObject forced = roomDetail(me, secondId);
        // The server-given name is "房间" followed by exactly eight digits.
        assertTrue(forced.get("name").getAsString().matches("房间\\d{8}"));
        assertEquals(0, forced.get("type").getAsInt());
        // The default 30-minute race, checked in seconds: 30 * 60 = 1800.
        assertEquals(30 * 60, forced.get("duration").getAsInt());
        assertEquals(3, roomDetail(me, firstId).get("status").getAsInt());
    }

    private static Activity openCreate() throws Exception {
        Activity list = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RunRoomListActivity.class));
        list.findViewById(R.id.btn_create).performClick();
        return Start.followStartedActivities(list);
    }

    private static Activity detailOpenedBy(Activity create) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // one-element array; a second call would get the next intent or null.
        JobSupport.waitUntil("the room's detail", () -> (next[0] = shadowOf(create).getNextStartedActivity()) != null);
        assertEquals(RunRoomDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("KEY_FINISH_BACK", 0));
        return Start.startActivity(next[0]);
    }

    private static JsonObject roomDetail(JsonObject user, long roomId) throws Exception {
        // The room id goes into the JSON body; the user's id and token from sign-in authenticate
        // the call. Only the "data" object of the reply is returned.
        return JobSupport.api("POST", "room/detail", "{\"room_id\":" + roomId + "}", user.get("user_id").getAsLong(),
                user.get("token").getAsString()).getAsJsonObject("data");
    }

    /** The wheel of the picker on screen. */
    private static WheelView wheel(Activity activity, int id) {
        // Throws on the cast if the visible view with this id is not a WheelView. Returns null
        // (and fails in the caller) if no picker is on screen.
        return (WheelView) shown(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search for the first view with this id that is shown. isShown is false if the
     * view or any ancestor is hidden, so a dismissed picker that reuses the id is skipped. Returns
     * null when nothing matches.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
