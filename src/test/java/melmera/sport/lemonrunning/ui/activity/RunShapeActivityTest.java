/*
 * Checks the pre-run screen, with a shadowed location service, against the test server. The
 * screen's status line follows the GPS provider state and the reported satellites. Its settings
 * button leads to the system location settings, and its start button opens the outdoor run and
 * finishes the screen. A second case gives the screen a room id and checks that the running-room
 * sign leads to that room. Each test starts the server first and calls
 * OutSideRunActivityTest.leave afterwards.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class RunShapeActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, whether it passed or failed.
        OutSideRunActivityTest.leave();
    }

    /** The GPS device's satellite status: count satellites seen at the given C/N0 (dB-Hz). */
    private static void satellites(LocationManager gps, int count, float cn0) {
        // Each satellite gets svid 1 to count, elevation 45 and azimuth 90, and is flagged as
        // having ephemeris and almanac and as used in the fix. All share one C/N0, so only the
        // count and strength vary between calls.
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 1; i <= count; i++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, cn0, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        // Callers drain the main looper after this before reading the screen.
        shadowOf(gps).simulateGnssStatus(status.build());
    }

    private static String status(Activity shape) {
        return ((TextView) shape.findViewById(R.id.tv_run_shape_location_status)).getText().toString();
    }

    @Test
    public void showsTheGpsStateAndSatellitesThenStartsAFreeRun() throws Exception {
        JobSupport.signIn("13800000841", "跑者八四一");
        LocationManager gps = JobSupport.gps();
        // GPS is off before the screen opens, so the first status is the off state and the start
        // button is hidden.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity shape = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RunShapeActivity.class)
                .putExtra("KEY_ROOM_ID", 0L));
        assertEquals("GPS未开启", status(shape));
        assertEquals(View.GONE, shape.findViewById(R.id.ib_run_shape_start).getVisibility());
        shape.findViewById(R.id.ib_run_shape_setting).performClick();
        // The settings button sends the user to the system location source settings.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(shape).getNextStartedActivity().getAction());

        // Back from the settings with the GPS turned on.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the activity, as the system does on return from settings,
        // makes the screen read the now-enabled provider.
        system.callActivityOnPause(shape);
        system.callActivityOnResume(shape);
        assertEquals("正在搜索GPS信号", status(shape));
        // Five satellites at 25 dB-Hz give the weak-signal text, while four at 40 dB-Hz give the
        // good-signal text, so strength and not count decides the level in these two cases.
        satellites(gps, 5, 25f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS信号弱", status(shape));
        satellites(gps, 4, 40f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS信号良好", status(shape));

        shape.findViewById(R.id.ib_run_shape_start).performClick();
        Intent run = shadowOf(shape).getNextStartedActivity();
        assertEquals(OutSideRunActivity.class.getName(), run.getComponent().getClassName());
        // A free run carries run type 0 and room type 2, and the start time must be set.
        assertEquals(0, run.getIntExtra("KEY_RUN_TYPE", -1));
        assertEquals(2, run.getIntExtra("KEY_ROOM_TYPE", -1));
        assertTrue(run.getLongExtra("KEY_START_TIME", 0) > 0);
        // The screen finishes itself once the run starts.
        assertTrue(shape.isFinishing());
    }

    @Test
    public void aRunningRoomIsShownAndOpensTheRoom() throws Exception {
        JobSupport.signIn("13800000842", "跑者八四二");
        JobSupport.gps();
        Activity shape = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RunShapeActivity.class)
                .putExtra("KEY_ROOM_ID", 60001L));
        // For room 60001 the status reads as a room run in progress.
        assertEquals("房间跑步进行中", status(shape));
        shape.findViewById(R.id.ib_run_shape_room_status_running).performClick();
        Intent room = shadowOf(shape).getNextStartedActivity();
        assertEquals(RunRoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(60001L, room.getLongExtra("KEY_ROOM_ID", 0));
    }
}
