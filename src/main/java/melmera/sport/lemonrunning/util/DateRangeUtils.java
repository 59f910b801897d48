package melmera.sport.lemonrunning.util;

import java.util.Calendar;

/**
 * Month ranges in local time, counted back from the current month: offset 0 is this month, 1 the
 * previous one. A month is the range [getMonthStart, getMonthEnd).
 */
public class DateRangeUtils {

	/**
	 * Milliseconds at 00:00:00.000 on the first day of the month.
	 */
	public static long getMonthStart(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MONTH, -offset);
		return calendar.getTimeInMillis();
	}

	/**
	 * Start of the following month, the first millisecond no longer in the month.
	 */
	public static long getMonthEnd(int offset) {
		return getMonthStart(offset - 1);
	}
}
