/*
 * Exercises the medal wall opened from the mine tab of the main screen, and the medal detail
 * screen that its grid leads to, against the test server. A user without medals makes the wall
 * load the full medal list itself. Once a medal is gained, the main screen passes its own list in
 * the "medalList" extra. A failed load shows an empty-wall picture, and a tap on it loads again.
 * Medals come from runs uploaded through JobSupport.uploadRun with a distance in metres, and
 * requests still pending when a test ends are dropped.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class MedalWallActivityTest {

    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /** The main screen from the start, on the mine tab. */
    private static Activity mineTab() throws Exception {
        // The launch must land on MainActivity; idling the main looper after the tab click lets
        // the tab switch finish before callers look up its views.
        Activity main = Start.launch(2000);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Waits until the adapter holds exactly the expected number of items and at least one child is
     * laid out, so that callers can reach cells through getChildAt.
     */
    private static RecyclerView laidOut(Activity activity, int id, int items) throws Exception {
        RecyclerView list = activity.findViewById(id);
        JobSupport.waitUntil(items + " medals shown", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == items
                && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void withoutMedalsTheWallFetchesAllMedalsAndShowsHowManyHoldOne() throws Exception {
        // the 10 km medal: only this other runner holds it
        JobSupport.uploadRun(JobSupport.registerUser("13900010002", "secret1", "先跑者"), 10000);
        // Signing in after the other runner's upload leaves the session with the medal-less user.
        JobSupport.signIn("13900010001", "勋章者");
        Activity main = mineTab();
        main.findViewById(R.id.medal_wall).performClick();
        Activity wall = Start.followStartedActivities(main);
        assertEquals(MedalWallActivity.class, wall.getClass());
        // Seven entries is the full medal list, which the wall fetched itself because the user
        // holds none.
        RecyclerView grid = laidOut(wall, R.id.rv_medals, 7);
        assertEquals(View.GONE, wall.findViewById(R.id.iv_empty).getVisibility());

        // Child 1 is the ten-kilometre medal, as the name checked on the detail screen shows.
        grid.getChildAt(1).findViewById(R.id.medal_image).performClick();
        Activity detail = Start.followStartedActivities(wall);
        assertEquals(MedalDetailActivity.class, detail.getClass());
        assertEquals("十公里勋章", ((TextView) detail.findViewById(R.id.tv_medal_name)).getText().toString());
        // For a medal the viewer lacks, the description counts its holders (one, the other
        // runner), the gain time is hidden and the share icon is gone.
        assertEquals("已有1人获得此勋章", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_gain_time).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_setting).getVisibility());
    }

    @Test
    public void gainedMedalsArePassedToTheWallAndTheOwnerSharesOne() throws Exception {
        JsonObject me = JobSupport.signIn("13900010011", "分享者");
        Activity main = mineTab();
        // The run is uploaded while the main screen is showing, so the gained medal pops up there
        // and the dialog must be closed before going on.
        JobSupport.uploadRun(me, 2000);
        // the gain pops up on the main screen; the mine tab then lists the gained medal
        JobSupport.waitUntil("medal popup", () -> ((BaseActivity) main).medalDialog != null);
        ((BaseActivity) main).medalDialog.close();
        // back on the main screen, the profile is loaded again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Only after the resume does the mine tab list the single gained medal.
        laidOut(main, R.id.medal_list, 1);

        main.findViewById(R.id.medal_wall).performClick();
        // Taking the intent without starting it lets the passed medal list be checked before
        // Start.startActivity opens the wall from that same intent.
        Intent toWall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, ((java.util.List<?>) toWall.getExtras().get("medalList")).size());
        Activity wall = Start.startActivity(toWall);
        RecyclerView grid = laidOut(wall, R.id.rv_medals, 1);

        grid.getChildAt(0).findViewById(R.id.medal_image).performClick();
        Activity detail = Start.followStartedActivities(wall);
        // For an owned medal the description gives the rank instead of a holder count, and the
        // gain time is today's date in the year-month-day form.
        assertTrue(((TextView) detail.findViewById(R.id.tv_desc)).getText().toString().matches("第\\d+名获得"));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
                ((TextView) detail.findViewById(R.id.tv_gain_time)).getText().toString());
        View share = detail.findViewById(R.id.iv_setting);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The share icon opens a popup sheet; its first option closes the sheet and starts
        // WXEntryActivity.
        share.performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.option1).performClick();
        assertFalse(sheet.isShowing());
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals("melmera.sport.lemonrunning.wxapi.WXEntryActivity", answer.getComponent().getClassName());
    }

    @Test
    public void aFailedFetchShowsTheEmptyWallAndATapOnItFetchesAgain() throws Exception {
        JobSupport.signIn("13900010021", "断网者");
        Activity main = mineTab();
        // Pointing the server property at a local port with no listener makes the fetch fail; the
        // finally block restores it even when the wait times out.
        String server = System.getProperty("lemon.server");
        System.setProperty("lemon.server", "http://127.0.0.1:1");
        Activity wall;
        try {
            main.findViewById(R.id.medal_wall).performClick();
            wall = Start.followStartedActivities(main);
            View empty = wall.findViewById(R.id.iv_empty);
            JobSupport.waitUntil("empty wall", () -> empty.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("lemon.server", server);
        }
        assertEquals(View.GONE, wall.findViewById(R.id.rv_medals).getVisibility());
        // Besides the empty picture, the failure shows a toast with the no-medals tip.
        assertEquals("你还没有获得勋章\n快去跑步赢取吧", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tip_txt_message)).getText().toString());
        // Idling 1.5 s lets that toast run out before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // With the server property restored, the tap on the empty picture fetches again and the
        // full list of seven appears.
        wall.findViewById(R.id.iv_empty).performClick();
        laidOut(wall, R.id.rv_medals, 7);
        assertEquals(View.GONE, wall.findViewById(R.id.iv_empty).getVisibility());
    }
}
