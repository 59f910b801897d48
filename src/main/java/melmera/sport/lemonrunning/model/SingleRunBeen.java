package melmera.sport.lemonrunning.model;

public class SingleRunBeen {

	/**
	 * error_code : 400 data : {"distance": 0,"record_id": 1,"calories": 400,"data": "","speed": 1,"date":
	 * 1453509024,"duration": 40,"user_id": 1}
	 */

	public int error_code;
	public SingleRun data;

	/**
	 * Result of a single run. Speed is a float, while distance, calories and duration are ints.
	 */
	public static class SingleRun {
		public int distance;
		public long record_id;
		public int calories;
		public String data;
		public float speed;
		public long date;
		public int duration;
		public long user_id;
	}

}
