package melmera.sport.lemonrunning.model;

import java.util.List;

import melmera.been.UserInfo;

/**
 * Player list response; each entry is read into the shared UserInfo type.
 */
public class PlayersBeen {
	/**
	 * error_code : 400 data : {"players":[{"user_id":1,"distance":0,"duration":0,
	 * "avatar":"4b6d5b6c47d748dd9b6158e0fc159c0c","calories":0,"speed":0,
	 * "name":"aaaaa","sex":1}]}
	 */

	public int error_code;
	/**
	 * Holds the players list, and stays null when the data key is missing from the JSON.
	 */
	public Players data;

	public static class Players {
		/**
		 * user_id : 1 distance : 0 duration : 0 avatar :
		 * 4b6d5b6c47d748dd9b6158e0fc159c0c calories : 0 speed : 0 name :
		 * aaaaa sex : 1
		 */

		public List<UserInfo> players;

	}
}
