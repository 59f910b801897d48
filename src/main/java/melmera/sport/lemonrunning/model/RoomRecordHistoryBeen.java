package melmera.sport.lemonrunning.model;

import java.util.List;

public class RoomRecordHistoryBeen {

	/**
	 * error_code : 400 data : {"records":[{"start":1454164933,"distance":0,"calories":0,
	 * "data":"","name":"","speed":0,"score":0,"duration": 10,"type":0, "status":1,"user_id":1,
	 * "record_id": 12344321}],
	 * "next_pos":"0-00000000000004f4db50b810800-aaa2e880-3a10-11e5-b4b0-00163e00380d"}
	 */

	public int error_code;
	public RoomRecordHistory data;

	public static class RoomRecordHistory {
		/**
		 * Opaque position string from the server, kept exactly as received.
		 */
		public String next_pos;
		public List<RoomRecord> records;
	}

	/**
	 * One history record. JSON keys without a matching field are ignored, and fields missing from
	 * the JSON keep their zero or null defaults.
	 */
	public static class RoomRecord {
		/**
		 * start : 1454164933 distance : 0 calories : 0 data : name : speed : 0 score
		 * : 0 duration : 10 type : 0 status : 1 user_id : 1 record_id :
		 * 12344321
		 */

		public long room_id;
		public long date;
		public int distance;
		public int duration;
		public int calories;
		public String data;
		public String name;
		public float speed;
		public int score;
		public int is_speaker;
		public int type;
		public int status;
		public long user_id;
		public long record_id;

	}
}
