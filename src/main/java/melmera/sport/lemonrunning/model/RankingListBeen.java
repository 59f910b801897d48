package melmera.sport.lemonrunning.model;

import java.util.List;

/**
 * Ranking list response. Each record is read into a Rank.
 */
public class RankingListBeen {
	/*
	 * error_code": 400, "data": {"records": [{ "start": 1454164933, "distance":
	 * 0, "calories": 0, "data": "", "name": "", "speed": 0.0, "score": 0,
	 * "duration": 0, "avatar": "", "status": 0, "user_id": 1, "ranking": 1 } ] } }
	 */

	public int error_code;
	public RankingList data;

	public static class RankingList {
		public List<Rank> records;
	}

	/**
	 * One ranking row. Field names must match the JSON keys exactly, so renaming a field leaves it
	 * at its zero or null default.
	 */
	public static class Rank {
		public long room_id;
		public long date;
		public int distance;
		public int duration;
		public int calories;
		public String data;
		public String name;
		public int sex;
		public float speed;
		public String avatar;
		public int score;
		public int status;
		public long user_id;
		public int ranking;
	}
}
