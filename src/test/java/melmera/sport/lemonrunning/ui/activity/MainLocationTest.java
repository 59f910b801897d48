package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps2d.model.LatLng;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;

/** The main screen's one location fix (a class of its own: the location client is the process's one). */
@RunWith(RobolectricTestRunner.class)
public class MainLocationTest {

    @Test
    public void oneLocationFixIsStored() throws Exception {
        JobSupport.server();
        JobSupport.signIn("13800000704", "定位跑者");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Start.launch(2000);
        // a GPS fix as the device reports it (AMap takes a fix without satellites for a mocked one)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAltitude(12);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        JobSupport.waitUntil("the stored fix", () -> {
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return UserPrefs.getInstance().getLatLng() != null;
        });
        LatLng stored = UserPrefs.getInstance().getLatLng();
        // AMap hands the fix over in its own coordinates, a few hundred metres off
        assertEquals(31.2304, stored.latitude, 0.01);
        assertEquals(121.4737, stored.longitude, 0.01);
    }
}
