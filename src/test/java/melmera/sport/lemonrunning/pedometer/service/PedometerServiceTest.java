/*
 * Feeds the run service hand-made GPS fixes to check how it drops bad positions, adds distance,
 * leaves paused time out and announces the first kilometre. setUp starts the service as a free
 * run. runningFor then backdates the run clock in the preferences and calls start, and only after
 * that are fixes delivered straight to onLocationChanged. Every fix shares one longitude, so only
 * latitude moves and expected distances come from the same AMap line-distance call. Results are
 * read from the service's locationList, runDistance and runDuration fields and from the sounds
 * list.
 */
package melmera.sport.lemonrunning.pedometer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.pedometer.settings.PreferenceStore;

/** The run service's rules, fed fixes as AMap's location client hands them over. */
@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {

    private ServiceController<PedometerService> controller;
    private PedometerService service;
    private List<Integer> sounds;
    private long start;

    /** A free run's service as the run screen starts it. */
    @Before
    public void setUp() throws Exception {
        // Captured before the service exists, so every sound it plays during a test lands in this
        // list.
        sounds = JobSupport.sounds();
        JobSupport.gps();
        UserPrefs.getInstance().setUserIdAndToken(81L, "token-81");
        start = System.currentTimeMillis();
        // The application's run times, the service's start extra and the fix times all count from
        // this one start value.
        LemonApplication.getInstance().resetRunTimes(start);
        controller = Robolectric.buildService(PedometerService.class, new Intent(RuntimeEnvironment.getApplication(),
                PedometerService.class).putExtra("KEY_ROOM_TYPE", 2).putExtra("KEY_START_TIME", start)).create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Starts recording as if the run had begun millis ago (the run clock the service keeps in its preferences). */
    private void runningFor(long millis) {
        PreferenceStore.getInstance().putLong("START_TIME", System.currentTimeMillis() - millis);
        service.start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, long second) {
        AMapLocation location = new AMapLocation("gps");
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        location.setErrorCode(0);
        location.setLatitude(latitude);
        location.setLongitude(120.0);
        location.setTime(start + second * 1000);
        service.onLocationChanged(location);
    }

    private static float metres(double fromLatitude, double toLatitude) {
        return AMapUtils.calculateLineDistance(new LatLng(fromLatitude, 120.0), new LatLng(toLatitude, 120.0));
    }

    @Test
    public void fixesTooFastAreDroppedStandingStillAddsNoDistanceAndASprintWindowIsMarkedWithoutDistance() {
        runningFor(0);
        fix(30.0, 0);
        fix(30.0018, 2); // 200 m in 2 s
        // The 200 m jump in 2 s, about 100 m/s, is dropped outright, leaving only the first fix
        // listed.
        assertEquals(1, service.locationList.size());
        fix(30.000001, 5); // 0.1 m in 5 s
        assertEquals(2, service.locationList.size());
        // The near-still fix is listed but keeps the previous point's latitude, so it adds nothing
        // to the distance.
        assertEquals(30.0, service.locationList.get(1).getLatitude(), 0);
        assertEquals(0f, service.runDistance, 0f);
        fix(30.0004, 10); // 44 m in 5 s
        assertEquals(metres(30.0, 30.0004), service.runDistance, 0.01f);
        assertEquals(metres(30.0, 30.0004) / 5, service.locationList.get(2).getSpeed(), 0.01f);
        fix(30.001, 15); // 67 m in 5 s: 111 m in the last 10 s
        // This point is kept in the list but marked with speed -1, and runDistance stays at the
        // single 44.5 m step.
        assertEquals(-1f, service.locationList.get(3).getSpeed(), 0f);
        assertEquals(metres(30.0, 30.0004), service.runDistance, 0.01f);
    }

    @Test
    public void theFirstKilometreIsAnnouncedWithVibrationOnceAndSetsTheSplitSpeeds() {
        // The run clock is set 250 s back; that, not the 120 s span of the fix times, is the
        // duration the split speed below divides by.
        runningFor(250000);
        for (int i = 0; i <= 24; i++) {
            // Fix i lies about i × 44.5 m north, so 22 steps reach about 979 m and step 23 about
            // 1023 m, the first fix past 1000 m.
            fix(30.0 + i * 0.0004, i * 5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, Collections.frequency(sounds, R.raw.run_kilom));
        assertTrue(sounds.containsAll(java.util.Arrays.asList(R.raw.run_times, R.raw.run_now, R.raw.run_took)));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000L, shadowOf(vibrator).getMilliseconds());
        LocationPoints points = LemonApplication.getInstance().getGson().fromJson(service.getLocationPointsJson(),
                LocationPoints.class);
        // The split closes at the first fix past 1000 m (23 steps), after about 250 s of running.
        float split = 23 * metres(30.0, 30.0004) / 250f;
        // With only one split closed, the fastest and slowest split speeds are the same value,
        // about 23 × 44.5 / 250 ≈ 4.1 m/s.
        assertEquals(split, points.getMaxSpeed(), 0.05f);
        assertEquals(split, points.getMinSpeed(), 0.05f);
    }

    @Test
    public void pausedTimeIsLeftOutAndPausedFixesAddNoDistance() throws Exception {
        runningFor(60000);
        fix(30.0, 0);
        service.pauseRun();
        fix(30.0004, 5);
        assertEquals(-1f, service.locationList.get(1).getSpeed(), 0f);
        assertEquals(0f, service.runDistance, 0f);
        // The pause lasts 1.5 s of real time, so a runDuration under 60800 ms shows it was left
        // out; counted, it would be at least 61500.
        Thread.sleep(1500);
        service.resumeRun();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(String.valueOf(service.runDuration), service.runDuration >= 60000 && service.runDuration < 60800);
        fix(30.0008, 10);
        // Distance resumes from the paused fix's position, not from the last fix before the pause.
        assertEquals(metres(30.0004, 30.0008), service.runDistance, 0.01f);
    }
}
