/*
 * Response carrying the server's current time as now_time, plus an error code.
 */
package melmera.sport.lemonrunning.model;

public class RunningBeen {

	/**
	 * error_code : 0 data : {"now_time":1453720668}
	 */

	public int error_code;
	public Running data;

	public static class Running {
		public long now_time;
	}

}
