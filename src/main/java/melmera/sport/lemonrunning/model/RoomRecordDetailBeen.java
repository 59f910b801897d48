/*
 * Describes one recorded room run in detail, with record, room and user fields, a score breakdown
 * and two time spans in milliseconds.
 */
package melmera.sport.lemonrunning.model;

public class RoomRecordDetailBeen {
	/**
	 * error_code : 400 data : {"record_score":0,"record_star":0,"record_id":1,
	 * "record_calories":400,"record_place":0,"record_distance":10000,
	 * "record_duration":40,"record_status":1,"record_speed":1.0,"room_id":
	 * 23456,"room_name":"默认项目","user_id":123456789,"user_name":"aaaa",
	 * "user_sex":1,"user_avatar": "4b6d5b6c47d748dd9b6158e0fc159c0c"}
	 */

	public static final long TIME_HALF_HOUR = 30 * 60 * 1000l;
	/**
	 * Both spans are long milliseconds: 30 * 60 * 1000 = 1,800,000 above and 5 * 60 * 1000 =
	 * 300,000 here, with the l suffix making each product a long.
	 */
	public static final long TIME_FIVE_MINUTE = 5 * 60 * 1000l;

	public int error_code;
	public RoomRecordDetail data;

	/**
	 * Field names carry a record_, room_ or user_ prefix matching the keys of the data object.
	 */
	public static class RoomRecordDetail {
		/**
		 * record_score : 0 record_star : 0 record_id : 1 record_calories : 400
		 * record_place : 0 record_distance : 10000 record_duration : 40 record_status
		 * : 1 record_speed : 1.0 room_id : 23456 room_name : 默认项目 user_id :
		 * 123456789 user_name : aaaa user_sex : 1 user_avatar :
		 * 4b6d5b6c47d748dd9b6158e0fc159c0c
		 */

		public int record_score;
		public int record_star;
		public long record_id;
		public int record_calories;
		public int record_place;
		public int record_distance;
		public int record_duration;
		public int record_status;
		public float record_speed;
		public long room_id;
		public String room_name;
		public long user_id;
		public String user_name;
		public int user_sex;
		public String user_avatar;
		public long chatgroup_close_time;
		public long room_start;
		public ScoreDetail score_detail;
	}

	/**
	 * Has the same four fields as RoomRankingBeen.ScoreDetail but is a separate type that is not
	 * Serializable, so the two cannot be used in place of each other.
	 */
	public static class ScoreDetail{
		public int complete_game_score;
		public int speaker_score;
		public int rank_score;
		public int room_organizer_score;
	}
}
