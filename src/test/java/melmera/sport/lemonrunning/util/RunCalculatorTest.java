/*
 * Checks RunCalculator's pace and duration text, its calorie estimate and its moving time with
 * pauses removed; Robolectric is used because body weight is read from the shared UserPrefs
 * singleton.
 */
package melmera.sport.lemonrunning.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.LocationBeen;

@RunWith(RobolectricTestRunner.class)
public class RunCalculatorTest {

    @Test
    public void paceIsMinutesAndSecondsPerKilometreFromMetresPerSecond() {
        // A standing speed gives a zero pace rather than an endless one.
        assertEquals("00'00''", RunCalculator.formatPaceMinSec(0f));
        assertEquals("06'40''", RunCalculator.formatPaceMinSec(2.5f));
        assertEquals("05'33''", RunCalculator.formatPaceMinSec(3f));
        // 1000 / 1.5 = 666.7 s shows as 11'06''. Seconds are cut, not rounded, just as 1000 / 3 =
        // 333.3 s gives 05'33''.
        assertEquals("11'06''", RunCalculator.formatPaceMinSec(1.5f));
        assertEquals("03'20''", RunCalculator.formatPaceMinSec(5f));
        // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", RunCalculator.formatDuration(3725000));
    }

    @Test
    public void caloriesGrowWithWeightSpeedAndTimeAndAreNoneStandingStill() {
        // The weight must be set before calculating, since calculateCalories reads it from the
        // singleton.
        UserPrefs.getInstance().setBodyWeight(60);
        // Half an hour at 3 m/s, 60 kg: 0.5 h x 60 x 4.5 x 3 x 0.85.
        assertEquals(344, RunCalculator.calculateCalories(3f, 1800000));
        UserPrefs.getInstance().setBodyWeight(80);
        assertEquals(459, RunCalculator.calculateCalories(3f, 1800000));
        assertEquals(0, RunCalculator.calculateCalories(0f, 1800000));
    }

    @Test
    public void everyPauseOfARaceIsTakenOffItsMovingTime() {
        // Two pauses of 100 s each; the kilometre is crossed at 600 s.
        List<LocationBeen> points = new ArrayList<>();
        // Each row holds latitude in degrees, time in ms and speed in m/s. 0.005 degrees of
        // latitude is about 556 m.
        double[][] rows = {{0, 0, 3}, {0, 100000, -1}, {0.005, 300000, 3}, {0.005, 400000, -1}, {0.010, 600000, 3}};
        for (double[] row : rows) {
            LocationBeen point = new LocationBeen();
            point.setLatitude(row[0]);
            point.setTime((long) row[1]);
            point.setSpeed((float) row[2]);
            points.add(point);
        }
        // 400000 ms is the race's 600 s less the two 100 s pauses.
        assertEquals(400000, RunCalculator.calculateMovingTime(2, points));
    }
}
