/*
 * Tests the main screen: the one-time help overlay, the three tabs, the profile name, the unread
 * badge, leaving on a second back press, the start-up token refresh and chat re-log-in, the offer
 * for an unfinished run (commit, resume or no offer), the room countdown, and keeping the selected
 * tab across recreation. Each test starts the server first and drops pending requests afterwards.
 * unfinishedRun saves a run as a crash would leave it; offer waits for the dialog; stored re-reads
 * the run from the store by its start time.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.RoomDetailBeen;
import melmera.sport.lemonrunning.ui.dialog.MedalDailog;
import melmera.store.RoomDetailStore;
import melmera.store.RunRecordStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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

    private static boolean shown(Activity activity, int id) {
        // False both when the view is missing and when it or any ancestor is hidden.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static void sendMessage(JsonObject from, long to, String text) throws Exception {
        // Sent over chat with the sender's chat log-in. The recipient is the numeric user id
        // written as a string.
        JobSupport.chat("send", "{\"to\":\"" + to + "\",\"chat_type\":\"Chat\",\"type\":\"TXT\",\"text\":\"" + text + "\"}",
                JobSupport.chatLogin(from));
    }

    /** An outside run the run screen saved and never finished, as a crash leaves it. */
    private static RunRecord unfinishedRun(long userId, int metres) {
        // Started an hour ago. The start time is the key stored() uses to find this run again.
        RunRecord run = new RunRecord(System.currentTimeMillis() - 3600000L);
        run.setUser_id(userId);
        run.setType(2);
        run.setDistance(metres);
        // Integer division: 2500 m gives 833 s and 125 calories; 80 m gives 26 s and 4 calories.
        run.setDuration(metres / 3);
        run.setSpeed(3f);
        run.setCalories(metres / 20);
        run.setLocation_points("[]".getBytes());
        RunRecordStore.getInstance().save(run);
        return run;
    }

    /** The offer to commit or continue an unfinished run, once the app has looked for one. */
    private static Dialog offer() throws Exception {
        JobSupport.waitUntil("the unfinished run's offer", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A user's first committed run earns a medal: its popup ends the commit's work. */
    private static void medalPopup() throws Exception {
        JobSupport.waitUntil("the first run's medal", () -> ShadowDialog.getLatestDialog() instanceof MedalDailog);
    }

    private static RunRecord stored(RunRecord run) {
        // Reads the store again, so flags the app changed are seen and the in-memory object passed
        // in is not used.
        return RunRecordStore.getInstance().findLatest(RunRecordDao.Properties.Start_time.eq(run.getStart_time()));
    }

    @Test
    public void mainScreenShowsTheTabsTheProfileAndTheUnreadCountAndLeavesOnBackTwice() throws Exception {
        long userId = JobSupport.signIn("13800000701", "主屏跑者").get("user_id").getAsLong();
        Activity main = Start.launch(2000);
        assertEquals(MainActivity.class, main.getClass());

        // the first-run help: three layers, tapped away in turn
        for (int id : new int[]{R.id.imageView_help_home, R.id.imageView_help_msg, R.id.imageView_help_mine}) {
            assertTrue(shown(main, id));
            main.findViewById(id).performClick();
        }
        assertFalse(shown(main, R.id.imageView_help_mine));

        JobSupport.waitUntil("the profile", () -> "主屏跑者".equals(text(main, R.id.name_text)));
        assertEquals("主屏跑者", UserPrefs.getInstance().getNickName());
        main.findViewById(R.id.tab_mine).performClick();
        // Lets the tab switch finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.mine_name_text) && !shown(main, R.id.name_text));
        assertEquals("主屏跑者", text(main, R.id.mine_name_text));
        main.findViewById(R.id.tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.message_list) && !shown(main, R.id.mine_name_text));

        JsonObject friend = JobSupport.registerUser("13800000702", "secret1", "来信跑友");
        sendMessage(friend, userId, "一起跑吗");
        // The message reaches the app through the chat server, so the badge appears only later.
        JobSupport.waitUntil("the unread badge", () -> shown(main, R.id.tv_red_pot));
        assertEquals("1", text(main, R.id.tv_red_pot));

        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.name_text) && !shown(main, R.id.message_list));

        // The first back press only shows the exit toast; the second one, sent straight after,
        // finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_app), JobSupport.toastText());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // the help shows once
        Activity again = Start.launch(2000);
        // On the second launch the help view is not in the layout at all, rather than just hidden.
        assertNull(again.findViewById(R.id.imageView_help_mine));
    }

    @Test
    public void startRefreshesTheTokenAndLogsTheChatInAgain() throws Exception {
        JsonObject user = JobSupport.registerUser("13800000703", "secret1", "重登跑者");
        long userId = user.get("user_id").getAsLong();
        // Only the id and token are stored, no profile, so start-up itself must refresh the token,
        // log the chat in and load the name.
        UserPrefs.getInstance().setUserIdAndToken(userId, user.get("token").getAsString());
        Activity main = Start.launch(2000);
        JobSupport.waitUntil("the chat log-in", () -> EaseChatManager.getInstance().isLoggedIn());
        assertEquals(String.valueOf(userId), EaseChatManager.getInstance().getCurrentUser());
        JobSupport.waitUntil("the profile", () -> "重登跑者".equals(text(main, R.id.name_text)));
        assertTrue(UserPrefs.getInstance().isLoggedIn());
    }

    @Test
    public void anUnfinishedRunIsCommittedWhenNotContinued() throws Exception {
        JsonObject user = JobSupport.signIn("13800000705", "续跑跑者");
        RunRecord run = unfinishedRun(user.get("user_id").getAsLong(), 2500);
        Start.launch(2000);
        Dialog offer = offer();
        assertTrue(offer.isShowing());
        assertTrue(Start.visibleTexts(offer.getWindow().getDecorView()).contains(
                RuntimeEnvironment.getApplication().getString(R.string.runtip_dialog_message)));
        offer.findViewById(R.id.btn_secondary).performClick();
        JobSupport.waitUntil("the commit", () -> stored(run).getIs_commit());
        assertTrue(stored(run).getIs_finish());
        JsonObject info = JobSupport.api("GET", "profile/info?user_id=" + user.get("user_id").getAsLong(), null,
                user.get("user_id").getAsLong(), user.get("token").getAsString()).getAsJsonObject("data");
        // The server's total distance equals the 2500 m of the committed run.
        assertEquals(2500, info.getAsJsonObject("achievement").get("distance").getAsInt());
        medalPopup();
    }

    @Test
    public void anUnfinishedRunIsResumedOnTheRunScreen() throws Exception {
        RunRecord run = unfinishedRun(JobSupport.signIn("13800000706", "接着跑者").get("user_id").getAsLong(), 2500);
        Activity main = Start.launch(2000);
        offer().findViewById(R.id.btn_primary).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OutSideRunActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(run.getStart_time(), next.getLongExtra("KEY_START_TIME", 0));
        assertEquals(2, next.getIntExtra("KEY_ROOM_TYPE", -1));
        assertFalse(stored(run).getIs_commit());
    }

    @Test
    public void anUnfinishedRoomRunIsCommittedToItsRoom() throws Exception {
        JsonObject user = JobSupport.signIn("13800000713", "房间续跑者");
        long userId = user.get("user_id").getAsLong();
        String token = user.get("token").getAsString();
        // The room starts in 3 s and lasts 600 s. The room/running call below marks the user as
        // running in it now.
        long roomId = JobSupport.api("POST", "room/create", "{\"name\":\"断线跑\",\"type\":0,\"start\":"
                + (System.currentTimeMillis() + 3000) + ",\"duration\":600}", userId, token).getAsJsonObject("data").get("room_id").getAsLong();
        JobSupport.api("POST", "room/running", "{\"room_id\":" + roomId + ",\"run_time\":" + System.currentTimeMillis() + "}", userId, token);
        RunRecord run = unfinishedRun(userId, 1800);
        // Turns the saved run into a type 0 run tied to the room, so the commit goes to that room.
        run.setType(0);
        run.setRoom_id(roomId);
        RunRecordStore.getInstance().update(run);
        Activity main = Start.launch(2000);
        offer().findViewById(R.id.btn_secondary).performClick();
        JobSupport.waitUntil("the room commit", () -> stored(run).getIs_commit());
        // After a room commit, the main screen opens that room's detail.
        JobSupport.waitUntil("the room screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RunRoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(roomId, room.getLongExtra("KEY_ROOM_ID", 0));
        JsonObject detail = JobSupport.api("POST", "room/detail", "{\"room_id\":" + roomId + "}", userId, token).getAsJsonObject("data");
        assertEquals(2, detail.get("user_status").getAsInt());
        medalPopup();
    }

    @Test
    public void aFinishedOrShortRunIsNotOffered() throws Exception {
        long userId = JobSupport.signIn("13800000707", "跑完跑者").get("user_id").getAsLong();
        RunRecord finished = unfinishedRun(userId, 5000);
        finished.setIs_finish(true);
        RunRecordStore.getInstance().update(finished);
        Start.launch(2000);
        // There is nothing to wait for when no offer comes, so a fixed pause and an idle looper
        // give it time to appear.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // a run under 100 m is offered, but not committed
        RunRecord shortRun = unfinishedRun(userId, 80);
        Start.launch(2000);
        offer().findViewById(R.id.btn_secondary).performClick();
        // The same fixed pause, so a commit, if one were sent, would have time to land.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stored(shortRun).getIs_commit());
    }

    @Test
    public void theUnreadCountAddsFriendRequestsToUnreadMessages() throws Exception {
        long userId = JobSupport.signIn("13800000708", "人气跑者").get("user_id").getAsLong();
        Activity main = Start.launch(2000);
        JsonObject asker = JobSupport.registerUser("13800000709", "secret1", "加友跑友");
        JobSupport.chat("contacts/invite", "{\"user\":\"" + userId + "\",\"reason\":\"加个好友\"}", JobSupport.chatLogin(asker));
        JobSupport.waitUntil("the request's badge", () -> "1".equals(text(main, R.id.tv_red_pot)));
        sendMessage(JobSupport.registerUser("13800000710", "secret1", "来信跑友"), userId, "你好");
        JobSupport.waitUntil("the message's badge", () -> "2".equals(text(main, R.id.tv_red_pot)));
    }

    @Test
    public void theRoomsThirtyMinuteCallShowsTheCountdownOnTheHomeTab() throws Exception {
        JsonObject user = JobSupport.signIn("13800000711", "约跑跑者");
        long userId = user.get("user_id").getAsLong();
        String token = user.get("token").getAsString();
        Activity main = Start.launch(2000);
        // a room starting in 30 minutes and 2 seconds, joined (so stored) on its detail screen
        JsonObject room = JobSupport.api("POST", "room/create", "{\"name\":\"半点跑\",\"type\":0,\"start\":"
                + (System.currentTimeMillis() + 30 * 60000 + 2000) + ",\"duration\":1800}", userId, token).getAsJsonObject("data");
        RoomDetailStore.getInstance().save(LemonApplication.getInstance().getGson().fromJson(JobSupport.api("POST",
                "room/detail", "{\"room_id\":" + room.get("room_id") + "}", userId, token), RoomDetailBeen.class).data);
        // Not shown yet, because the room is still more than 30 minutes away.
        assertFalse(shown(main, R.id.count_down_text));
        JobSupport.waitUntil("the countdown", () -> shown(main, R.id.count_down_text));
        // Once the 30-minute mark passes, less than 30:00 is left, so the countdown's minutes read
        // 29.
        assertTrue(text(main, R.id.count_down_text).startsWith("29:"));
    }

    @Test
    public void aRecreatedMainScreenKeepsItsTab() throws Exception {
        JobSupport.signIn("13800000712", "翻转跑者");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // loaded (a reply reaching the screen after it is gone would bind a destroyed screen)
        JobSupport.waitUntil("the profile", () -> "翻转跑者".equals(text(controller.get(), R.id.name_text))
                && "翻转跑者".equals(text(controller.get(), R.id.mine_name_text)));
        // Lets any further replies land before the screen is torn down.
        Thread.sleep(500);
        controller.get().findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity. The rebuilt screen must show the mine tab again, not
        // the home tab.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get(), R.id.mine_name_text));
        assertFalse(shown(controller.get(), R.id.name_text));
    }
}
