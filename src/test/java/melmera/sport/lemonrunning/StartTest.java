/*
 * Launches the app through Start, once as a new user and once as a signed-in one, and checks which
 * screen is in front after 2 s of main-looper time and what it shows or starts.
 */
package melmera.sport.lemonrunning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.pedometer.service.SyncRecordService;
import melmera.sport.lemonrunning.ui.activity.MainActivity;
import melmera.sport.lemonrunning.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after each test so that replies still in flight cannot land in the next test's freshly
     * built application.
     */
    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    @Test
    public void newUserReachesTheGuideScreen() throws Exception {
        // The main looper is run for 2000 ms before the activities the app asked to start are
        // followed, so front is the last screen reached.
        Activity front = Start.launch(2000);
        assertEquals(SplashActivity.class, front.getClass());
        ViewPager pager = front.findViewById(R.id.vp_splash_guide);
        assertTrue(pager.getAdapter().getCount() > 0);
        assertTrue(front.findViewById(R.id.tv_regist_regist).isShown());
        assertTrue(front.findViewById(R.id.tv_regist_login).isShown());
        assertTrue(front.findViewById(R.id.btn_regist_wx).isShown());
        // The third guide indicator is checked for VISIBLE, not for isShown.
        assertEquals(View.VISIBLE, front.findViewById(R.id.iv_splash_indicator_3).getVisibility());
    }

    @Test
    public void signedInUserReachesTheMainScreenWithRecordSyncStarted() throws Exception {
        // Storing only an id and a token before launch is what makes the app take the signed-in
        // path.
        UserPrefs.getInstance().setUserIdAndToken(42L, "token-42");
        Activity front = Start.launch(2000);
        assertEquals(MainActivity.class, front.getClass());
        List<String> started = new ArrayList<>();
        Intent service;
        // Drains every service start the app sent; each call removes one intent, so order is not
        // checked, only that the sync service is among them.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(SyncRecordService.class.getName()));
    }
}
