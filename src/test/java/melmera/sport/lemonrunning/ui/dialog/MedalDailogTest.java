/*
 * Tests of the medal popup that opens on the main screen when runs uploaded through JobSupport
 * earn medals, or when a medal-gain broadcast arrives. popup() waits until the latest dialog is a
 * showing MedalDailog whose pager has the wanted page count, and returns it; the page count is
 * part of the wait because a copy with fewer pages can show first. Pages are checked through the
 * description and rank texts after moving the pager.
 */
package melmera.sport.lemonrunning.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class MedalDailogTest {

    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /**
     * The medal popup of the given number of pages. (The host leaves the launch screen resumed beside the main
     * screen, so a second receiver may pop up a copy built before all details came in.)
     */
    private static MedalDailog popup(int pages) throws InterruptedException {
        // All three conditions are checked again on each poll, since the latest dialog can change
        // between polls.
        JobSupport.waitUntil("medal popup", () -> ShadowDialog.getLatestDialog() instanceof MedalDailog
                && ShadowDialog.getLatestDialog().isShowing() && ((ViewPager) ShadowDialog.getLatestDialog()
                .findViewById(R.id.medal_viewpager)).getAdapter().getCount() == pages);
        return (MedalDailog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aRunThatEarnsThreeMedalsPopsUpOnePagePerMedalWithItsRank() throws Exception {
        // someone else ran a half marathon first: this user's half-marathon medal is the second one given
        JobSupport.uploadRun(JobSupport.registerUser("13900010101", "secret1", "先跑者"), 21100);
        JsonObject me = JobSupport.signIn("13900010102", "半马");
        Activity main = Start.launch(2000);
        JobSupport.uploadRun(me, 21100);

        // One run brings three pages: the first run on page 0, the half marathon on page 2.
        MedalDailog dialog = popup(3);
        assertEquals("- 完成第一次跑步 -", text(dialog, R.id.medal_desc));
        ViewPager pager = dialog.findViewById(R.id.medal_viewpager);
        pager.setCurrentItem(2);
        // The description and rank views are looked up on the dialog, not on a page, so idling
        // lets the page change refill them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("- 累计跑步21.0975公里 -", text(dialog, R.id.medal_desc));
        assertEquals("第2名获得此勋章", text(dialog, R.id.medal_gain_order));
        dialog.findViewById(R.id.medal_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("MainActivity", main.getClass().getSimpleName());
    }

    @Test
    public void aLaterRunPopsUpOnlyTheMedalItsDistanceAddsUpTo() throws Exception {
        JsonObject me = JobSupport.signIn("13900010105", "两段跑");
        Start.launch(2000);
        // 6000 m earns the first-run medal; 5000 more bring the total to 11000 m, past 10 km, so
        // the second popup holds just that medal.
        JobSupport.uploadRun(me, 6000);
        // Closing the first popup leaves the second upload's popup to be found by the wait below.
        popup(1).close();
        JobSupport.uploadRun(me, 5000);
        JobSupport.waitUntil("popup of the 10 km medal", () -> ShadowDialog.getLatestDialog() instanceof MedalDailog
                && "- 累计跑步10公里 -".equals(text(ShadowDialog.getLatestDialog(), R.id.medal_desc)));
        assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.medal_viewpager)).getAdapter().getCount());
    }

    @Test
    public void aGainArrivingBackOnTheMainScreenAfterAnotherScreenPopsUpThere() throws Exception {
        JsonObject me = JobSupport.signIn("13900010104", "回来者");
        Activity main = Start.launch(2000);
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings_icon).performClick();
        // Pausing main, following the started settings screen, then pausing that and resuming main
        // replays a return with back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        Activity setting = Start.followStartedActivities(main);
        // back from the settings screen to the main screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(setting);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The gain comes only after main is resumed again.
        JobSupport.uploadRun(me, 1000);

        assertEquals("- 完成第一次跑步 -", text(popup(1), R.id.medal_desc));
    }

    @Test
    public void aMedalWhoseDetailFailsIsLeftOutOfThePopup() throws Exception {
        JsonObject me = JobSupport.signIn("13900010103", "缺章者");
        Start.launch(2000);
        // The broadcast names two medals for this user, yet one page results, so a medal whose
        // detail fails is dropped while the popup still opens.
        Intent gain = new Intent("action_medal_gain")
                .putExtra("intent_user_id", me.get("user_id").getAsLong())
                .putExtra("intent_medal_id_list", new int[]{99, 4});
        RuntimeEnvironment.getApplication().sendBroadcast(gain);

        assertEquals("- 累计跑步42.195公里 -", text(popup(1), R.id.medal_desc));
    }
}
