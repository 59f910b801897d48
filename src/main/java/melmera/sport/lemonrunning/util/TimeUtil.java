/*
 * Time helpers for "HH:mm:ss" strings, calendar-day ranges and list display. The parse methods
 * read fixed positions of an eight-character string. getTodayRange and getYesterdayRange give a
 * day's first and last millisecond in the default time zone; isToday and isYesterday test against
 * them, and formatDisplayTime picks one of three formats from those tests. formatDuration turns
 * milliseconds into a zero-padded hours:minutes:seconds string.
 */
package melmera.sport.lemonrunning.util;

import com.hyphenate.util.TimeInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Expects "HH:mm:ss": "01:23:45" gives 23 here, 1 from parseHours and 45 from parseSeconds.
     * Any other length returns 0, and non-digits at those positions throw NumberFormatException.
     */
    public static int parseMinutes(String timeStr) {
        if (timeStr.length() != 8) {
            return 0;
        }

        return Integer.parseInt(timeStr.substring(3, 5));
    }

    public static int parseHours(String timeStr) {
        if (timeStr.length() == 8) {
            return Integer.parseInt(timeStr.substring(0, 2));
        }
        return 0;
    }

    public static int parseSeconds(String timeStr) {
        if (timeStr.length() != 8) {
            return 0;
        }

        return Integer.parseInt(timeStr.substring(6, 8));
    }

    public static TimeInfo getTodayRange(){
        // The range starts today at 00:00:00.000 and ends at 23:59:59.999, both in the default
        // time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();

        long todayTime = today.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.HOUR_OF_DAY,23);
        ca.set(Calendar.MINUTE,59);
        ca.set(Calendar.SECOND,59);
        ca.set(Calendar.MILLISECOND,999);
        Date date = ca.getTime();
        long endTime = date.getTime();
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(todayTime);
        timeInfo.setEndTime(endTime);
        return timeInfo;
    }
    
    public static  TimeInfo getYesterdayRange() {
        Calendar calendar = Calendar.getInstance();
        // Stepping back one day before setting the time fields handles month and year boundaries:
        // on the first of a month this gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date yesterday = calendar.getTime();
        long yesterdayTime = yesterday.getTime();
        
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DAY_OF_MONTH,-1);
        ca.set(Calendar.HOUR_OF_DAY,23);
        ca.set(Calendar.MINUTE,59);
        ca.set(Calendar.SECOND,59);
        ca.set(Calendar.MILLISECOND,999);
        Date date = ca.getTime();
        long endTime = date.getTime();
        
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(yesterdayTime);
        timeInfo.setEndTime(endTime);
        return timeInfo;
    }

    public static boolean isToday(long time) {
        TimeInfo timeInfo = TimeUtil.getTodayRange();
        // Both bounds are exclusive, so the exact first and last millisecond of the day count as
        // not today.
        return time > timeInfo.getStartTime() && time < timeInfo.getEndTime();
    }

    public static boolean isYesterday(long time) {
        TimeInfo timeInfo = TimeUtil.getYesterdayRange();
        return time > timeInfo.getStartTime() && time < timeInfo.getEndTime();
    }

    public static String formatDisplayTime(long time) {
        // Today shows the clock time, yesterday shows a fixed word, and anything else, including
        // future days, shows the full date.
        if (TimeUtil.isToday(time)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            return simpleDateFormat.format(time);
        }
        if (TimeUtil.isYesterday(time)) {
            return "昨天";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            return simpleDateFormat.format(time);
        }
    }

    public static String formatDuration(long millis) {
        // Sub-second remainders are dropped. Example: 3,725,000 ms is 3725 s, giving 5 s and 62
        // min, which becomes 1 h and 2 min, so the result is "01:02:05".
        long seconds = millis / 1000;
        int tempSec = (int) (seconds % 60);
        int tempMin = (int) (seconds / 60);
        int tempHour = tempMin / 60;

        tempMin = tempMin % 60;

        StringBuffer formatString = new StringBuffer();
        // Values under 10 get a leading zero; hours of 100 or more print all their digits.
        if (tempHour != 0) {
            formatString.append((tempHour < 10) ? "0" + tempHour : String.valueOf(tempHour));
        } else {
            formatString.append("00");
        }
        formatString.append(":");

        if (tempMin != 0) {
            formatString.append((tempMin < 10) ? "0" + tempMin
                    : String.valueOf(tempMin));
        } else {
            formatString.append("00");
        }
        formatString.append(":");

        if (tempSec != 0) {
            formatString.append((tempSec < 10) ? "0" + tempSec
                    : String.valueOf(tempSec));
        } else {
        	formatString.append("00");
        }

        return formatString.toString();
    }
    
}
