package melmera.sport.lemonrunning.model;

import java.util.List;

import melmera.been.RoomDetail;

/**
 * Response holding a list of rooms, each shaped like the single room in RoomDetailBeen. There is
 * no error_code field, so a status code in the JSON is not read.
 */
public class RoomDetailLastBean {
	/**
	 * error_code : 400 data : {"room_list":[{"room_id":1,
	 * "cover":"/static/images/cover/1.png","open_type":1,"status":1,"name":
	 * "活动测试","start":1453646293,"type":0,"distance":5000,"organizer":
	 * {"user_id":123456789,"avatar":"4b6d5b6c47d748dd9b6158e0fc159c0c",
	 * "sex":1,"score":0,"name":""},
	 * "players_by_team":[{"name":"红队","team_id"
	 * :1,"players":[{"user_id":123456789,
	 * "avatar":"4b6d5b6c47d748dd9b6158e0fc159c0c"
	 * ,"runner_id":1,"herder_id":1,"sex":1,"score":0,"name":""}]},
	 * {"name":"蓝队","team_id":2,"players":[{"user_id":123456789,
	 * "avatar":"4b6d5b6c47d748dd9b6158e0fc159c0c"
	 * ,"runner_id":1,"herder_id":1,"sex":1,"score":0,"name":""}]}]}]}
	 */

	public RoomDetailLastData data;

	/**
	 * Wrapper for room_list. Entries use RoomDetail, so they share its fields with RoomDetailBeen.
	 */
	public static class RoomDetailLastData {

		/**
		 * room_id : 1 cover : /static/images/cover/1.png open_type : 1 status :
		 * 1 name : 活动测试 start : 1453646293 type : 0 distance :
		 * 5000 organizer : {"user_id":123456789,
		 * "avatar":"4b6d5b6c47d748dd9b6158e0fc159c0c"
		 * ,"sex":1,"score":0,"name":""}
		 * players_by_team : [
		 * {"name":"红队","team_id":1,"players":[{"user_id"
		 * :123456789,"avatar"
		 * :"4b6d5b6c47d748dd9b6158e0fc159c0c","runner_id"
		 * :1,"herder_id":1,"sex"
		 * :1,"score":0,"name":""}]},
		 * {"name"
		 * :"蓝队","team_id":2,"players":[{"user_id":123456789,"avatar"
		 * :"4b6d5b6c47d748dd9b6158e0fc159c0c","runner_id"
		 * :1,"herder_id":1,"sex"
		 * :1,"score":0,"name":""}]}]
		 */

		public List<RoomDetail> room_list;

	}
}
