/*
 * Checks the live map screen of a run with OutSideRunActivityTest's helpers. It pauses a run,
 * opens the map, feeds a fix while paused and finds markers on both ends of the track. It then
 * resumes from the map and goes back, checking that the run screen takes over the running state.
 * The back step replays by hand the lifecycle of a singleTask activity: the existing run screen is
 * reused rather than a new one started.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.model.LocationBeen;

@RunWith(RobolectricTestRunner.class)
public class OutSideRunMapActivityTest {

    @Before
    public void setUp() throws Exception {
        // Lets the run screen bind the real run service, which countdown asserts.
        System.setProperty("robolectric.bindRealServices", "true");
        JobSupport.server();
        JobSupport.sounds();
        JobSupport.gps();
    }

    @After
    public void tearDown() {
        // Destroys the run and any map screen still up, ending the run's service.
        OutSideRunActivityTest.leave();
    }

    @Test
    public void theMapFollowsTheRunAndBackHandsThePauseStateToTheRunScreen() throws Exception {
        JobSupport.signIn("13800000811", "跑者八十一");
        long now = System.currentTimeMillis();
        OutSideRunActivity run = OutSideRunActivityTest.countdown(Start.startActivity(new Intent(RuntimeEnvironment.getApplication(),
                OutSideRunActivity.class).putExtra("KEY_RUN_TYPE", 0).putExtra("KEY_ROOM_TYPE", 2).putExtra("KEY_START_TIME", now)));
        // The first fix, taken while running, becomes the first point of the track and its start
        // marker.
        OutSideRunActivityTest.fix(run, 30.0, now);
        run.findViewById(R.id.center_panel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        run.findViewById(R.id.btn_bottom_map).performClick();
        // The run screen is paused but not finishing, so next leaves it stopped in the stack for
        // the way back.
        OutSideRunMapActivity map = (OutSideRunMapActivity) OutSideRunActivityTest.next(run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The map shows the resume button, having taken the paused state from the run screen.
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivResume).getVisibility());
        OutSideRunActivityTest.fix(run, 30.0004, now + 5000);
        shadowOf(Looper.getMainLooper()).idle();
        List<LocationBeen> track = map.pedometerService.copyLocationList();
        // A fix taken while paused is stored with speed -1.
        assertEquals(-1f, track.get(track.size() - 1).getSpeed(), 0f);
        com.amap.api.maps2d.MapView mapView = map.findViewById(R.id.map);
        List<String> markers = new java.util.ArrayList<>();
        // Positions are formatted to six decimals on both sides, so floating-point noise cannot
        // break the comparison.
        for (com.amap.api.maps2d.model.Marker marker : mapView.getMap().getMapScreenMarkers()) {
            markers.add(String.format("%.6f,%.6f", marker.getPosition().latitude, marker.getPosition().longitude));
        }
        // The first and last points of the track each have a marker.
        for (LocationBeen end : new LocationBeen[]{track.get(0), track.get(track.size() - 1)}) {
            assertTrue(markers.contains(String.format("%.6f,%.6f", end.getLatitude(), end.getLongitude())));
        }

        map.findViewById(R.id.ivResume).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Resuming from the map swaps its button to pause. Back then carries that state to the run
        // screen.
        assertEquals(View.VISIBLE, map.findViewById(R.id.ivPause).getVisibility());
        map.findViewById(R.id.ivBack).performClick();
        Intent back = shadowOf(map).getNextStartedActivity();
        assertEquals(OutSideRunActivity.class.getName(), back.getComponent().getClassName());
        // OutSideRunActivity is singleTask: the screen still there takes the intent.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The order follows a singleTask relaunch: the map pauses, the kept run screen gets the
        // intent and restarts up to resumed, then the map stops and is destroyed.
        system.callActivityOnPause(map);
        system.callActivityOnNewIntent(run, back);
        system.callActivityOnRestart(run);
        system.callActivityOnStart(run);
        system.callActivityOnResume(run);
        system.callActivityOnStop(map);
        system.callActivityOnDestroy(map);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The centre panel is shown and the right one hidden, as while running: the run screen
        // took the resume done on the map.
        assertTrue(run.findViewById(R.id.center_panel).isShown());
        assertFalse(run.findViewById(R.id.right_panel).isShown());

        OutSideRunActivityTest.fix(run, 30.0008, now + 10000);
        track = run.pedometerService.copyLocationList();
        // The fix after resuming gets a real speed, not the paused -1.
        assertTrue(track.get(track.size() - 1).getSpeed() >= 0);
    }
}
