package melmera.sport.lemonrunning.model;

public class RoomJoinBeen {

	/**
	 * error_code : 400 data : {"room_id":1,"name": "房间名字"}
	 */

	public int error_code;
	public ForceJoin data;

	/**
	 * The room being joined, given by its id and display name.
	 */
	public static class ForceJoin {
		/**
		 * room_id : 1 name : 房间名字
		 */

		public long room_id;
		public String name;
	}
}
