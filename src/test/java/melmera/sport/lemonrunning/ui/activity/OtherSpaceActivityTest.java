/*
 * Covers the screen for another user's space, opened by an intent carrying "intent_user_id". The
 * tests check the user's run totals and medals, a footer button that moves from friend request to
 * chat once the request is accepted, the medal detail and medal wall reached from there, and the
 * fallback when the profile cannot load. Users and runs are created on the test server before
 * sign-in, so the signed-in user is always the viewer. openSpace waits for the expected nickname
 * as the sign that the profile has loaded, and requests still pending are dropped after each test.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class OtherSpaceActivityTest {

    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /** From the main screen, the space of the given user, as a tap on that user opens it; waits for the profile. */
    private static Activity openSpace(Activity from, JsonObject user, String name) throws Exception {
        Activity space = Start.startActivity(new Intent(from, OtherSpaceActivity.class)
                .putExtra("intent_user_id", user.get("user_id").getAsLong()));
        TextView nameView = space.findViewById(R.id.tv_name);
        // Waiting on the nickname, not just any text, matters because on a failed load the name
        // view shows the user id instead.
        JobSupport.waitUntil("profile of " + name, () -> name.equals(nameView.getText().toString()));
        return space;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aStrangersSpaceShowsTheirRunsAndMedalsAndTurnsToChatOnceTheyAgree() throws Exception {
        JsonObject runner = JobSupport.registerUser("13900010201", "secret1", "邻居跑者");
        JobSupport.uploadRun(runner, 3000);
        JsonObject me = JobSupport.signIn("13900010202", "访客");
        Activity main = Start.launch(2000);

        Activity space = openSpace(main, runner, "邻居跑者");
        // A single 3000 m upload appears as one run, 3.00 km with two decimals and 150 calories,
        // and the no-data layout stays hidden.
        assertEquals("1", text(space, R.id.tv_count));
        assertEquals("3.00", text(space, R.id.tv_distance));
        assertEquals("150", text(space, R.id.tv_calories));
        assertEquals(View.GONE, space.findViewById(R.id.layout_no_data).getVisibility());
        // That one run earned the runner exactly one medal.
        assertEquals(1, ((RecyclerView) space.findViewById(R.id.rv_medal_list)).getAdapter().getItemCount());
        Button action = space.findViewById(R.id.btn_footer_action);
        // A stranger's space first offers to add them as a friend.
        assertEquals("加为好友", action.getText().toString());

        action.performClick();
        assertEquals("好友申请已发送", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tip_txt_message))
                .getText().toString());
        // Idling past the toast's 1.5 s clears it before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String session = JobSupport.chatLogin(runner);
        // The runner accepts the request from their own chat session; the open space must then
        // switch its button to the chat label and change its title.
        JobSupport.chat("contacts/accept", "{\"user\":\"" + me.get("user_id").getAsLong() + "\"}", session);
        JobSupport.waitUntil("friend state", () -> "发消息".equals(action.getText().toString()));
        assertEquals("TA的主页", text(space, R.id.tv_title));

        action.performClick();
        // The started intent is read, not run, to check that it targets ChatActivity with the
        // runner's id.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(runner.get("user_id").getAsLong(), chat.getLongExtra("intent_user_id", 0));
        // opened again later, the space knows the friend at once
        assertEquals("发消息", ((Button) openSpace(main, runner, "邻居跑者").findViewById(R.id.btn_footer_action)).getText().toString());
    }

    @Test
    public void anotherUsersMedalsOpenWithoutShareAndTheirWallShowsTheirs() throws Exception {
        JsonObject runner = JobSupport.registerUser("13900010211", "secret1", "墙主");
        JobSupport.uploadRun(runner, 10000);
        JobSupport.signIn("13900010212", "看墙者");
        Activity space = openSpace(Start.launch(2000), runner, "墙主");
        RecyclerView medals = space.findViewById(R.id.rv_medal_list);
        // A 10 km run earns two medals; waiting for two laid-out children makes getChildAt(1)
        // valid.
        JobSupport.waitUntil("medals laid out", () -> medals.getChildCount() == 2);

        // The second medal is the ten-kilometre one; its only holder ranks first, and the share
        // icon stays hidden since the medal is not the viewer's.
        medals.getChildAt(1).findViewById(R.id.image).performClick();
        Activity detail = Start.followStartedActivities(space);
        assertEquals("十公里勋章", text(detail, R.id.tv_medal_name));
        assertEquals("第1名获得", text(detail, R.id.tv_desc));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_setting).getVisibility());

        // The wall opened from another user's space gets that user's medals rather than loading
        // the full list.
        space.findViewById(R.id.layout_medal_wall).performClick();
        Activity wall = Start.followStartedActivities(space);
        RecyclerView grid = wall.findViewById(R.id.rv_medals);
        // their two medals, not the viewer's wall of all seven
        JobSupport.waitUntil("their medals on the wall", () -> grid.getChildCount() == 2);
    }

    @Test
    public void whenTheProfileCannotBeLoadedTheSpaceShowsTheUserIdAndSaysSo() throws Exception {
        JsonObject stranger = JobSupport.registerUser("13900010221", "secret1", "陌生人");
        JobSupport.signIn("13900010222", "离线者");
        Activity main = Start.launch(2000);
        String server = System.getProperty("lemon.server");
        // Pointing the server property at a local port with no listener makes the profile load
        // fail; the finally block restores it for later tests.
        System.setProperty("lemon.server", "http://127.0.0.1:1");
        try {
            Activity space = Start.startActivity(new Intent(main, OtherSpaceActivity.class)
                    .putExtra("intent_user_id", stranger.get("user_id").getAsLong()));
            // The null check covers the time before any toast exists; the wait ends only on the
            // network error text.
            JobSupport.waitUntil("failure toast", () -> ShadowToast.getLatestToast() != null && space.getString(R.string.network_error)
                    .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tip_txt_message)).getText().toString()));
            // Without a profile the space shows the user id as the name and hides the gender icon.
            assertEquals(stranger.get("user_id").getAsString(), text(space, R.id.tv_name));
            assertEquals(View.GONE, space.findViewById(R.id.iv_gender).getVisibility());
            // the toast goes away after its 1.5 s, leaving the toast manager ready for the next
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        } finally {
            System.setProperty("lemon.server", server);
        }
    }
}
