package melmera.sport.lemonrunning.util;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.LocationBeen;

public class RunCalculator {
    /**
     * Shared formatter that always prints two decimals, e.g. 1.5 as "1.50".
     */
    private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    // Distance covered up to the last completed kilometre.
    public static float calculateDistance(final List<LocationBeen> records) {
        float distance = 0.0f;
        float kmDistance = 0.0f;
        int distanceKm_prevous = 0;
        if (records == null || records.isEmpty()) {
            return 0.0f;
        }
        // A point with speed -1 adds no distance, because the segment into it is skipped. Fewer
        // than two points return 0.
        for (int i = 0; i < records.size() - 1; ++i) {
            final LocationBeen record = records.get(i + 1);
            if (record.getSpeed() != -1.0f) {
                distanceKm_prevous = (int) (distance / 1000.0f);
                distance += AMapUtils.calculateLineDistance(new LatLng(record.getLatitude(), record.getLongitude()), new LatLng(records.get(i).getLatitude(), records.get(i).getLongitude()));
                int distanceKm_after = (int) (distance / 1000.0f);
                if (distanceKm_after > distanceKm_prevous) {
                    // Snapshots the running total each time a whole kilometre is crossed, so 2.7
                    // km of track returns a value just over 2000.
                    kmDistance = distance;
                }
            }
        }
        return kmDistance;
    }

    public static int calculateCalories(final float distanceKm, final long durationMillis) {
        int lastCalorie = 0;
        if (distanceKm == 0.0f)
            return 0;
        // Hours × body weight × 4.5 × km × 0.85, truncated. 30 min, 60 kg and 5 km give 573. Zero
        // distance returns 0 first.
        lastCalorie = (int) (durationMillis / 3600000.0f
                * UserPrefs.getInstance().getBodyWeight()
                * (4.5f * distanceKm) * 0.85D);
        return lastCalorie;
    }

    /**
     * 0 up to 100, 1 for 101–299, 2 for 300–399, 3 from 400.
     */
    public static int getDistanceLevel(final int distance) {
        if (distance >= 400) {
            return 3;
        }
        if (distance >= 300) {
            return 2;
        }
        if (distance >= 101) {
            return 1;
        }
        return 0;
    }

    public static long calculateMovingTime(final int status, final List<LocationBeen> records) {
        float distance = 0.0f;
        long lastValue = 0L;
        long pauseDuration = 0L;
        int distanceKm_prevous = 0;
        if (records == null || records.isEmpty()) {
            return 0L;
        }
        for (int i = 0; i < records.size() - 1; ++i) {
            final LocationBeen record = records.get(i + 1);
            if (record.getSpeed() != -1.0f) {
                distanceKm_prevous = (int) (distance / 1000.0f);
                distance += AMapUtils.calculateLineDistance(new LatLng(record.getLatitude(), record.getLongitude()), new LatLng(records.get(i).getLatitude(), records.get(i).getLongitude()));
                int distanceKm_after = (int) (distance / 1000.0f);
                if (distanceKm_after > distanceKm_prevous) {
                    // Elapsed time from the first point to the point where the latest whole
                    // kilometre was crossed.
                    lastValue = records.get(i + 1).getTime() - records.get(0).getTime();
                }
            } else if (status == 2) {
                // Only with status 2 does a speed -1 point add its gap from the previous point to
                // pauseDuration.
                pauseDuration += records.get(i + 1).getTime() - records.get(i).getTime();
            }
        }
        return lastValue - pauseDuration;
    }

    public static String formatPaceMinSec(final float pace) {
        if (pace == 0.0f)
            return "00'00''";

        // 1000 / pace seconds, split into minutes and seconds. Pace 2.5 gives 400 s, "06'40''".
        // Fractions of a second are dropped.
        final float pvalue = 1.0f / pace * 1000.0f;
        final int mins = (int) (pvalue / 60.0f);
        final int secs = (int) (pvalue - mins * 60);
        if (mins < 10) {
            if (secs < 10) {
                return "0" + mins + "'" + "0" + secs + "''";
            }
            return "0" + mins + "'" + secs + "''";
        } else if (secs < 10) {
            return mins + "'" + "0" + secs + "''";
        }
        return mins + "'" + secs + "''";
    }

    // Formats milliseconds as HH:mm:ss; 100 hours or more gives "00:00:00".
    public static String formatDuration(final long millis) {
        if (millis >= 360000000L)
            return "00:00:00";

        final long hours = millis / 3600000L;
        // A leading "0" then the last two characters zero-pads, which holds only below 100 hours,
        // hence the cap. 3725000 ms gives "01:02:05".
        final String hourText = "0" + hours;
        final long minutes = (millis - hours * 3600000L) / 60000L;
        final String minuteText = "0" + minutes;
        final String secondText = "0" + (millis - hours * 3600000L - minutes * 60000L) / 1000L;
        return hourText.substring(hourText.length() - 2, hourText.length()) + ":"
                + minuteText.substring(minuteText.length() - 2, minuteText.length()) + ":"
                + secondText.substring(secondText.length() - 2, secondText.length());
    }

    public static String formatDate(final String pattern, final long timestamp) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        // It uses the default locale.
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    public static boolean isGpsEnabled(final Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network location does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String formatPaceMinSecInt(float pace) {
        if (pace == 0.0f)
            return "00'00''";

        float pvalue = 1.0f / pace * 1000.0f;

        // Truncates to whole seconds before splitting, so 400.9 s gives "06'40''".
        final int speed_int = (int) pvalue;
        int mins = speed_int / 60;
        int secs = speed_int % 60;
        if (mins < 10) {
            if (secs < 10) {
                return "0" + mins + "'" + "0" + secs + "''";
            }
            return "0" + mins + "'" + secs + "''";
        } else if (secs < 10) {
            return mins + "'" + "0" + secs + "''";
        }
        return mins + "'" + secs + "''";
    }

    public static String formatDistanceKm(final int rankingDistance) {
        // Divides by 1000, e.g. 1234 gives "1.23".
        return twoDecimalFormat.format(rankingDistance / 1000.0f);
    }

    public static String formatHours(final int duration) {
        // Divides by 3600, e.g. 5400 gives "1.50".
        return twoDecimalFormat.format(duration / 3600.0f);
    }
}
