/*
 * Holds a page of running rooms: an error code, a next_url string and a list of rooms with start
 * time, distance, player counts, status and a join flag.
 */
package melmera.sport.lemonrunning.model;

import java.util.List;

import melmera.sport.lemonrunning.LemonApplication;

public class RunRoomListBeen {

	/**
	 * error_code : 400 data : {"rooms":[{"room_id":1,"start":1453589251,"organizer_avatar":"","organizer":123,"speed_to":2.0,"distance":5000,"max_players":20,"speed_from":1.0,
	 * "players":3,"status":1,"room_icon":"room_icon","max_speed":50.0}]}
	 */

	public int error_code;
	public Rooms data;

	/**
	 * Serializes the whole bean, including data and every room in it, back to JSON with the Gson
	 * instance held by the application singleton.
	 */
	public String getString() {

		return LemonApplication.getInstance().getGson().toJson(this);
	}

	public static class Rooms {
		/**
		 * rooms : [{"room_id":1,"start":1453589251,"player_id":999,"player_icon":
		 * "/images/defaultimages/6.jpg","organizer":123,"speed_to":2,"distance":
		 * 5000,"max_players":20,"speed_from":1,"players":3,"status":1,
		 * "room_icon":"room_icon","max_speed":50}]
		 */
		public String next_url;
		public List<Room> rooms;
	}

	/**
	 * Fields follow the keys of each rooms entry; players and max_players are separate counts and
	 * is_join is a per-room flag.
	 */
	public static class Room {
		public long room_id;
		public long start;
		public long organizer;
		public float speed;
		public int distance;
		public int max_players;
		public int players;
		public int status;
		public String name;
		public String room_icon;
		public int type;
		public int duration;
		public boolean is_join;
	}

}
