/*
 * Tests of the mine tab: they save finished local runs to RunRecordStore through run(), put the
 * first run, the avatar and medals on the test server, open the tab with mineTab and check its
 * counters and the screens its clicks start. mineTab waits for the user's name before returning,
 * so the counters are read only after the profile has reached the screen. opened() and the direct
 * getNextStartedActivity calls each pop the next started intent, so each check sees only the
 * screen its own click started.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.ui.activity.HistoryRecordListActivity;
import melmera.sport.lemonrunning.ui.activity.MedalDetailActivity;
import melmera.sport.lemonrunning.ui.activity.MedalWallActivity;
import melmera.sport.lemonrunning.ui.activity.SettingActivity;
import melmera.store.RunRecordStore;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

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

    /** A finished local run of the type (2 outside, 0/1 room race) with the room score. */
    private static void run(long userId, long start, int type, int score) {
        RunRecord run = new RunRecord(start);
        run.setUser_id(userId);
        run.setType(type);
        run.setScore(score);
        run.setIs_finish(true);
        run.setIs_commit(true);
        RunRecordStore.getInstance().save(run);
    }

    private static Activity mineTab(String name) throws Exception {
        Activity main = Start.launch(2000);
        main.findViewById(R.id.tab_mine).performClick();
        JobSupport.waitUntil("the profile", () -> name.equals(text(main, R.id.mine_name_text)));
        // Idling after the name wait lets work posted in the same pass run before the tab's other
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String opened(Activity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheProfileTheCountsAndTheMedalsAndOpensSettingsHistoryAndTheWall() throws Exception {
        JsonObject user = JobSupport.signIn("13800000731", "我的跑者");
        long userId = user.get("user_id").getAsLong();
        // The server's first run is 6000 m, which shows below as 6.00 in total distance.
        JobSupport.uploadFirstRun(user, 6000);
        // The avatar URL points at the test server's own port, so the image is loaded from it.
        JobSupport.api("POST", "profile", "{\"avatar\":\"http://127.0.0.1:" + JobSupport.server().getPort()
                + "/medal/3_big_color.png\"}", userId, user.get("token").getAsString());
        // Both local runs start a day back, 86,400,000 ms before now.
        long start = System.currentTimeMillis() - 86400000L;
        run(userId, start, 2, 0);
        // A room race of score 450, which shows below as 1 in honor_text.
        run(userId, start - 1000, 0, 450);
        Activity main = mineTab("我的跑者");

        assertEquals("6.00", text(main, R.id.total_distance_text));
        // Each check idles the main looper 100 ms so the image load can finish; the wait ends once
        // the drawable is no longer the default avatar.
        JobSupport.waitUntil("the avatar", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(((ImageView) main.findViewById(R.id.mine_avatar)).getDrawable()).getCreatedFromResId() != R.drawable.avatar_default;
        });
        assertEquals("300", text(main, R.id.total_calorie_text));
        assertEquals("1", text(main, R.id.level_text));
        assertEquals("1", text(main, R.id.score_text));
        assertEquals("1", text(main, R.id.honor_text));
        assertEquals("1", text(main, R.id.rank_number));

        // the first run's medal, from the server
        RecyclerView medals = main.findViewById(R.id.medal_list);
        assertEquals(1, medals.getAdapter().getItemCount());
        // Cell 0 is the one medal; clicking its image opens its detail with the medal passed as a
        // serializable extra.
        medals.getChildAt(0).findViewById(R.id.image).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MedalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("起跑勋章", ((Medal) detail.getSerializableExtra("medal")).medal_name);

        assertEquals(SettingActivity.class.getName(), opened(main, R.id.settings_icon));
        main.findViewById(R.id.total_run_layout).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryRecordListActivity.class.getName(), history.getComponent().getClassName());
        // KEY_RUN_TYPE is 0 from the total-run layout and 1 from the indoor one.
        assertEquals(0, history.getIntExtra("KEY_RUN_TYPE", -1));
        main.findViewById(R.id.indoor_run_layout).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("KEY_RUN_TYPE", -1));
        main.findViewById(R.id.medal_wall).performClick();
        Intent wall = shadowOf(main).getNextStartedActivity();
        assertEquals(MedalWallActivity.class.getName(), wall.getComponent().getClassName());
        // The wall gets the same one medal in its list extra.
        assertEquals(1, ((List<?>) wall.getSerializableExtra("medalList")).size());
    }

    @Test
    public void roomRunsAreCountedByStarBandOfTheirScore() throws Exception {
        long userId = JobSupport.signIn("13800000732", "星级跑者").get("user_id").getAsLong();
        long start = System.currentTimeMillis() - 86400000L;
        // The scores sit at band edges in pairs, 0/100, 101/299, 300/399 and 400/500, and i % 2
        // makes the types alternate 0 and 1, both room races.
        int[] scores = {0, 100, 101, 299, 300, 399, 400, 500};
        for (int i = 0; i < scores.length; i++) {
            run(userId, start - i * 1000, i % 2, scores[i]);
        }
        // This outside run of type 2 scores 450 but stays out of the room counts: rank_number
        // shows 8, the number of room races.
        run(userId, start - 10000, 2, 450);
        Activity main = mineTab("星级跑者");
        // Three of the four pairs each show as 2 here; since score 450 counts in honor_text in the
        // other test, 400 and 500 are the pair counted there.
        assertEquals("2", text(main, R.id.friend_text));
        assertEquals("2", text(main, R.id.goal_text));
        assertEquals("2", text(main, R.id.honor_text));
        assertEquals("8", text(main, R.id.rank_number));
        assertEquals("1", text(main, R.id.level_text));
        // With no server medal for this user, the empty-medal view is shown.
        assertTrue(main.findViewById(R.id.empty_medal).isShown());
    }
}
