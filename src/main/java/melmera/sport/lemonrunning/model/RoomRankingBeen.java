/*
 * Carries one user's room result: an error code plus a record of distance, duration, calories,
 * speed, score, place and a breakdown of score components.
 */
package melmera.sport.lemonrunning.model;

import java.io.Serializable;

/**
 * Serializable is declared here and on both nested types, because Java serialization needs every
 * object reached through the fields to be serializable as well.
 */
public class RoomRankingBeen implements Serializable{

	/**
	 * error_code : 0 data : {"distance":10000,"record_id":123456789,
	 * "room_id":12345,"calories":400,"duration":40,"date":123456789,
	 * "status":1,"speed":1.0}
	 */

	public int error_code;
	public RoomRank data;

	public static class RoomRank implements Serializable{
		/**
		 * distance : 10000 record_id : 123456789 room_id : 12345 calories : 400
		 * duration : 40 date : 123456789 status : 1 speed : 1.0
		 */

		public int distance;
		public long user_id;
		public long record_id;
		public long room_id;
		public int calories;
		public int duration;
		public long date;
		public int status;
		public String data;
		public float speed;
		public int score;
		public int place;
		public ScoreDetail score_detail;
		public long chatgroup_close_time;
	}

	public static class ScoreDetail implements Serializable{
		public int complete_game_score;
		public int speaker_score;
		public int rank_score;
		public int room_organizer_score;
	}
}
