package melmera.sport.lemonrunning.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmera.sport.lemonrunning.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class RunCalculatorTest {

    @Test
    public void paceIsMinutesAndSecondsPerKilometreFromMetresPerSecond() {
        assertEquals("00'00''", RunCalculator.formatPaceMinSec(0f));
        assertEquals("06'40''", RunCalculator.formatPaceMinSec(2.5f));
        assertEquals("05'33''", RunCalculator.formatPaceMinSec(3f));
        assertEquals("11'06''", RunCalculator.formatPaceMinSec(1.5f));
        assertEquals("03'20''", RunCalculator.formatPaceMinSec(5f));
        assertEquals("01:02:05", RunCalculator.formatDuration(3725000));
    }

    @Test
    public void caloriesGrowWithWeightSpeedAndTimeAndAreNoneStandingStill() {
        UserPrefs.getInstance().setBodyWeight(60);
        // Half an hour at 3 m/s, 60 kg: 0.5 h x 60 x 4.5 x 3 x 0.85.
        assertEquals(344, RunCalculator.calculateCalories(3f, 1800000));
        UserPrefs.getInstance().setBodyWeight(80);
        assertEquals(459, RunCalculator.calculateCalories(3f, 1800000));
        assertEquals(0, RunCalculator.calculateCalories(0f, 1800000));
    }
}
